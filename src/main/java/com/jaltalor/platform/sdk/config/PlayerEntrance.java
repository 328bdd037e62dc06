/*
 * The host implements the single method and receives the activity in which the tap happened.
 */
package com.jaltalor.platform.sdk.config;

import android.app.Activity;
import android.support.annotation.Keep;

/**
 * The host's own handling of a tap on the play entrance (JaltalorSetting.setPlayerEntrance); made
 * through its no-argument constructor. True: handled.
 */
@Keep
public interface PlayerEntrance {
    boolean onPlayerEntranceClick(Activity activity);
}
