/*
 * A single static call that asks the device policy service to lock the device at once.
 */
package com.lannezo.robot.phone.core.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.lannezo.robot.utils.Log;

/** Turns the screen off and locks it (DevicePolicyManager.lockNow; the app must be a device admin). */
public class LockTricks {

    public static void LockScreen(Activity activity) {
        try {
            ((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
        } catch (SecurityException e) {
            Log.e("LockTricks", "cannot lock the screen: " + e);
        }
    }
}
