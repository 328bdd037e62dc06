/*
 * Converts an alarm time such as "7:30 PM" into the epoch milliseconds of its next occurrence, and
 * logs the computation to the debug log and the alarm system log.
 */
package com.lannezo.robot.app.utils;

import android.os.SystemClock;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BellTimeUtils {
    /**
     * The hour and minute come from the text and the date comes from now. Example: at 20:00 the
     * input "7:30 PM" gives 19:30 today, which has passed, so 19:30 tomorrow is returned. Text not
     * in "h:mm a" form throws ParseException.
     */
    public static long parseAlarmTime(String time) throws ParseException {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        Date parse1 = simpleDateFormat.parse(time);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(parse1);
        int minute = calendar1.get(Calendar.MINUTE);
        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The zone is set after the current instant, so the hour and minute set below are taken as
        // GMT+8 wall time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long currentTimeMillis1 = calendar.getTimeInMillis();
        // The comparison is strict, so a time exactly equal to now stays today with a zero delay.
        if (currentTimeMillis > currentTimeMillis1) {
            Logger.debug("BellLog", "设置的时间小于当前时间");
            calendar.add(Calendar.DATE, 1);
            currentTimeMillis1 = calendar.getTimeInMillis();
        }
        long time1 = currentTimeMillis1 - currentTimeMillis;
        // This uptime-based instant is only logged; the method returns the wall-clock value.
        long firstTime = elapsedRealtime + time1;
        String timeStr = "time ==== " + time1 + ", " +
                "selectTime ===== " + ToastUtils.formatTime(currentTimeMillis1) + ", " +
                "systemTime ==== " + ToastUtils.formatTime(currentTimeMillis) + ", firstTime === " + ToastUtils.formatTime(firstTime);
        logTime(timeStr);
        return currentTimeMillis1;
    }

    private static void logTime(String msg) {
        Logger.debug("BellLog", "" + msg);
        //记录时间计算
        SystemLog.logAlarm("parse time:" + msg);
    }
}
