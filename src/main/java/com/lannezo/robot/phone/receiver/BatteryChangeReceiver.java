/*
 * Turns three battery broadcasts into calls on the TAStatusManager singleton. The low and okay
 * broadcasts map straight to a fixed status. The changed broadcast first records the charge
 * percent, then picks a status from the charging state and that percent. Any other action is
 * ignored.
 */
package com.lannezo.robot.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lannezo.robot.app.enums.BatteryStatus;
import com.lannezo.robot.phone.ui.hard.TAStatusManager;

/** Hands the battery broadcasts to the status bar: the charge in percent and the battery's state. */
public class BatteryChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            TAStatusManager.getInstance().batteryChanged(BatteryStatus.Low10);
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            // Okay only says the battery has left the low state, so it is reported as DisCharging
            // and no percent is recorded.
            TAStatusManager.getInstance().batteryChanged(BatteryStatus.DisCharging);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the level to 0–100, using 100 when the scale is missing or not positive; for
            // example, level 37 of scale 50 gives 74, and integer division truncates any
            // remainder.
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            TAStatusManager.getInstance().recordBattery(percent);
            // Full and Charging win over the percent; otherwise 0 or below is Empty, 1–10 is
            // Low10, 11–20 is Low20 and above that is DisCharging, so 15% while discharging gives
            // Low20.
            TAStatusManager.getInstance().batteryChanged(status == BatteryManager.BATTERY_STATUS_FULL ? BatteryStatus.Full
                    : status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryStatus.Charging
                    : percent <= 0 ? BatteryStatus.Empty
                    : percent <= 10 ? BatteryStatus.Low10
                    : percent <= 20 ? BatteryStatus.Low20 : BatteryStatus.DisCharging);
        }
    }
}
