/*
 * Keeps the registered PlayerEntrance class in memory and also stores its fully qualified name in
 * a private SharedPreferences file, so a registration survives a process restart. The single
 * instance is created on first use from the context held by StoragePaths. getPlayerEntrance
 * returns the in-memory class when it has one and otherwise loads the stored name with
 * Class.forName.
 */
package com.jaltalor.platform.playerentrance;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.sdk.config.PlayerEntrance;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;

public class PlayerEntrancePrefs {
    private static PlayerEntrancePrefs instance;
    private final SharedPreferences preferences;

    private Class playerEntranceClazz;

    private PlayerEntrancePrefs(Context context) {
        preferences = context.getSharedPreferences("jaltalorWiFiPreference", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance, so StoragePaths must already hold a context by then.
     */
    public static PlayerEntrancePrefs getInstance() {
        if (instance == null) {
            instance = new PlayerEntrancePrefs(StoragePaths.getContext());
        }
        return instance;
    }

    public void setShowPushAllButton(boolean isShow) {
        preferences.edit().putBoolean("showViewPushAllButton", isShow).commit();
    }


    public <T extends PlayerEntrance> void setPlayerEntrance(Class<T> clazz) {
        playerEntranceClazz = clazz;
        LogUtil2.error("PlayerEntranceImpl setPlayerEntrance()", clazz,
                clazz != null ? clazz.getName() : "null");
        // Passing null clears both the cached class and the stored name, so later lookups return
        // null.
        if (clazz == null) {
            preferences.edit().remove("playerEntranceClazz").commit();
        } else {
            preferences.edit().putString("playerEntranceClazz", clazz.getName()).commit();
        }
    }

    public <T extends PlayerEntrance> Class<T> getPlayerEntrance() {
        LogUtil2.error("PlayerEntranceImpl getPlayerEntrance()", playerEntranceClazz,
                playerEntranceClazz != null ? playerEntranceClazz.getName() : "null");
        if (playerEntranceClazz != null) {
            return playerEntranceClazz;
        }

        String className = preferences.getString("playerEntranceClazz", null);
        LogUtil2.error("PlayerEntranceImpl getPlayerEntrance() mmm", className);
        if (className != null) {
            try {
                // The loaded class is not written back to the field, so after a restart each call
                // repeats this lookup until setPlayerEntrance runs; a name that no longer resolves
                // to a class yields null.
                return (Class<T>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                LogUtil2.debug("PreferenceTag", "getPlayerEntrance()", e);
            }
        }
        return null;
    }
}
