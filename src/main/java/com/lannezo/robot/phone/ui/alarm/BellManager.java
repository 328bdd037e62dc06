/*
 * Singleton that asks ContentManager for one page of clocks and acts as its own callback. On
 * success it rebuilds each clock's PendingIntent for AlarmService and cancels any earlier alarm
 * for it. Valid clocks are then set again as one-shot RTC wakeup alarms. Failures are only logged.
 */
package com.lannezo.robot.phone.ui.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.utils.BellTimeUtils;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.service.AlarmService;
import com.lannezo.robot.utils.Log;

/** The robot's alarms: fetches the clock list that the parents set and sets each valid one with AlarmManager. */
public class BellManager implements CoreProvider.TaskCallbackWithCode<Response<?>> {
    private static final String TAG = "BellManager";
    private static final int PAGE_SIZE = 20;
    private static final BellManager instance = new BellManager();

    public static BellManager getInstance() {
        return instance;
    }

    /**
     * pageIndex is passed through unchanged; only that page of up to 20 clocks is applied, and
     * this method fetches no further pages.
     */
    public void refreshFromServer(int pageIndex) {
        ContentManager.getInstance().getBabyHabitInfo(pageIndex, PAGE_SIZE, this);
    }

    @Override
    public void taskOk(String task, Response<?> response) {
        // A result of another type, or one with a null list, is ignored without a log.
        if (!(response.result instanceof GetAlarmResult) || ((GetAlarmResult) response.result).clocklist == null) return;
        Context context = Task.engine().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (AlarmBean bean : ((GetAlarmResult) response.result).clocklist) {
            // The clock id is the request code, so a clock always maps to the same PendingIntent
            // and FLAG_UPDATE_CURRENT swaps in its new audio; clocks with equal ids share one
            // alarm.
            PendingIntent ring = PendingIntent.getService(context, bean.id,
                    new Intent(context, AlarmService.class).putExtra(AlarmService.EXTRA_AUDIO, bean.audio),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Cancelling first clears an earlier setting even for clocks that are now invalid;
            // those then skip the set below.
            alarmManager.cancel(ring);
            if (bean.isvalid == 0) continue;
            try {
                // set is one-shot, not repeating; if the time fails to parse, it is logged, that
                // clock stays cancelled and the loop goes on to the rest.
                alarmManager.set(AlarmManager.RTC_WAKEUP, BellTimeUtils.parseAlarmTime(bean.time), ring);
            } catch (Exception e) {
                Log.e(TAG, "alarm " + bean + ": " + e);
            }
        }
    }

    @Override
    public void taskFail(String task, int code, Object errMsg) {
        Log.e(TAG, "clock list: " + code + " " + errMsg);
    }
}
