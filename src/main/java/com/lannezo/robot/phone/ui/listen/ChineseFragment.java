/*
 * Gives BaseLocalPlayerFragment the Chinese key, the L_STORY_NONE ring and the L_PUSH_CHINESE push
 * ring, and loads locally only when NetTricks reports no network.
 */
package com.lannezo.robot.phone.ui.listen;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;

public class ChineseFragment extends  BaseLocalPlayerFragment {



    @Override
    protected String initKey() {
        return LocalKeyType.Chinese;
    }

    @Override
    protected boolean isLoadFromLocal() {
        // Evaluated on each call rather than cached.
        return !NetTricks.use().isNetWork(Task.engine().getContext());
    }

    @Override
    protected Ring setRing() {
        return Ring.L_STORY_NONE;
    }

    @Override
    protected Ring setPushPing() {
        return Ring.L_PUSH_CHINESE;
    }
}
