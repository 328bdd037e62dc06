/*
 * Gives BaseLocalPlayerFragment the Morning key, the L_STORY_NONE ring and the L_PUSH_CHINESE push
 * ring, the same push ring ChineseFragment uses, and loads locally only without a network.
 */
package com.lannezo.robot.phone.ui.listen;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;

public class MorningFragment extends BaseLocalPlayerFragment {


    @Override
    protected String initKey() {
        return LocalKeyType.Morning;
    }

    @Override
    protected boolean isLoadFromLocal() {
        return !NetTricks.use().isNetWork(Task.engine().getContext());
    }

    /**
     * 小铃铛
     */
    @Override
    protected Ring setRing() {
        return Ring.L_STORY_NONE;
    }

    @Override
    protected Ring setPushPing() {
        return Ring.L_PUSH_CHINESE;
    }
}
