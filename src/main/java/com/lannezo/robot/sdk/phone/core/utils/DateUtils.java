/*
 * Formats millis into text, with fixed or caller-given patterns, and parses the SDK's hour stamps
 * and clock-style durations back into millis. Every call builds its own SimpleDateFormat in the
 * default locale and time zone, so no formatter is shared between threads.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and durations as the SDK writes them into file names, logs and the player. */
public class DateUtils {
    private static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(long millis) { return fmt(millis, "yyyy-MM-dd HH:mm:ss"); }
    public static String format(long millis, String pattern) { return fmt(millis, pattern); }
    public static String formatMillis(long millis, String pattern) { return fmt(millis, pattern); }
    public static String formatMillisWithPattern(long millis, String pattern) { return fmt(millis, pattern); }
    public static String formatDateTime(long millis) { return fmt(millis, "yyyy-MM-dd HH:mm:ss"); }
    public static String formatMillisWithMillis(long millis) { return fmt(millis, "yyyy-MM-dd HH:mm:ss.SSS"); }
    /**
     * Digits only, from the year down to the second, so names built from it sort by time.
     */
    public static String formatNow() { return fmt(System.currentTimeMillis(), "yyyyMMddHHmmss"); }

    /** "yyyyMMddHH" (the hour of a log file's name) to millis; 0 when it doesn't parse. */
    public static long parseHourToMillis(String hour) {
        try {
            return new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).parse(hour).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isSameHour(Date date) {
        // Both sides are cut to year through hour in the default time zone, so 10:59 and 11:00 of
        // the same day differ.
        return fmt(date.getTime(), "yyyyMMddHH").equals(fmt(System.currentTimeMillis(), "yyyyMMddHH"));
    }

    /** "mm:ss" (or "hh:mm:ss") to millis; 0 when it doesn't parse. */
    public static long parseMinutesSecondsToMillis(String time) {
        if (time == null) return 0;
        long total = 0;
        try {
            for (String part : time.trim().split(":")) {
                // Each field shifts the total up by sixty. "01:30" gives 1*60+30 = 90 s, then
                // 90000 ms, and "1:02:03" gives 3723 s. An empty string or a part that is not a
                // number ends in 0.
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total * 1000;
    }

    public static int getDayOfWeek() {
        // Uses Calendar numbering, where 1 is Sunday and 7 is Saturday.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
