/*
 * Answers an activity check by handing it to the PlayerEntrance class registered in
 * PlayerEntrancePrefs, and returns false whenever no class is registered or the delegate cannot
 * run.
 */
package com.jaltalor.platform.playerentrance;

import android.app.Activity;

import com.jaltalor.platform.i.fragment.ActivityFilter;
import com.jaltalor.platform.sdk.config.PlayerEntrance;
import com.jaltalor.platform.util.LogUtil2;

public class PlayerEntranceImpl implements ActivityFilter {

    @Override
    public boolean check(Activity activity) {
        Class<? extends PlayerEntrance> playerEntranceClazz = PlayerEntrancePrefs.getInstance().getPlayerEntrance();
        LogUtil2.error("PlayerEntranceImpl onPlayerEntranceClick()", activity, playerEntranceClazz);
        if (playerEntranceClazz != null) {
            try {
                // A fresh instance is built on every check, so the class needs a public
                // no-argument constructor; any exception, including one thrown by the delegate
                // itself, falls through to false.
                return playerEntranceClazz.getConstructor().newInstance().onPlayerEntranceClick(activity);
            } catch (Exception e) {
                LogUtil2.debug("PlayerEntranceImpl", "onPlayerEntranceClick()", activity);
            }
        }
        return false;
    }
}
