/*
 * Reads the charge and the charging state from the last battery broadcast, fetched again on every
 * call through the engine's context.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lannezo.robot.phone.core.Task;

/** The battery as the system last broadcast it (the sticky ACTION_BATTERY_CHANGED). */
public class BatteryTricks {
    private static final BatteryTricks instance = new BatteryTricks();

    public static BatteryTricks use() {
        return instance;
    }

    private Intent state() {
        // With a null receiver nothing is registered; the call only returns the sticky intent, or
        // null when there is none.
        return Task.engine().getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The charge in percent, -1 when unknown. */
    public int getBatteryValue() {
        Intent state = state();
        if (state == null) return -1;
        int level = state.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Example: level 45 on scale 50 gives 90, while a missing level or a non-positive scale
        // gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public boolean isCharging() {
        Intent state = state();
        int status = state == null ? -1 : state.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, and a missing intent or status gives false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
