/*
 * Static setters that forward platform options to the PlayerEntrancePrefs singleton: whether the
 * push-all button is shown, and which PlayerEntrance class acts as the global player entry.
 * Nothing is stored in this class.
 */
package com.jaltalor.platform.sdk.config;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.playerentrance.PlayerEntrancePrefs;

/**
 * 平台配置
 * PackageName: com.jaltalor.platform.sdk.config
 */
@NotProguard
public final class JaltalorSetting {

    /*
     * @param showPushAllButton 是否显示全部推送按钮
     */
    public static void setShowViewPushAllButton(boolean showPushAllButton) {
        PlayerEntrancePrefs.getInstance().setShowPushAllButton(showPushAllButton);
    }

    /*
     * netEntrance 全局播放器入口配置
     */
    public static <T extends PlayerEntrance> void setPlayerEntrance(Class<T> netEntrance) {
        // A Class object is passed, not an instance.
        PlayerEntrancePrefs.getInstance().setPlayerEntrance(netEntrance);
    }

}
