/*
 * Gives BaseLocalPlayerFragment the English key, the L_STORY_NONE ring and the L_PUSH_ENGLISH push
 * ring, and loads locally only when NetTricks reports no network.
 */
package com.lannezo.robot.phone.ui.listen;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;

public class EnglishFragment extends BaseLocalPlayerFragment {


    @Override
    protected String initKey() {
        return LocalKeyType.English;
    }

    @Override
    protected boolean isLoadFromLocal() {
        // Example: with a network up this returns false.
        return !NetTricks.use().isNetWork(Task.engine().getContext());
    }

    @Override
    protected Ring setRing() {
        return Ring.L_STORY_NONE;
    }

    @Override
    protected Ring setPushPing() {
        return Ring.L_PUSH_ENGLISH;
    }
}
