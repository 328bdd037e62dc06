/*
 * Formats and parses times with SimpleDateFormat in the US locale and the device's time zone.
 * Several methods are aliases that differ only in name and pass their arguments straight through.
 */
package com.lannezo.robot.phone.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the engine. The hourly log files carry yyyyMMddHH in their names.
 */
public class DateUtils {

    public static String formatMillis(long millis, String pattern) {
        // Builds a new formatter on each call, since SimpleDateFormat is not thread-safe; the US
        // locale keeps digits the same on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Parses yyyyMMddHH (the hour in a log file name) into milliseconds; 0 when it does not parse. */
    public static long parseHourToMillis(String text) {
        try {
            // Uses the device's time zone, so the same file name gives different milliseconds on
            // devices in different zones.
            return new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isSameHour(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        // Comparing the year and the day of the year as well rules out matching the same hour on
        // another day.
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * A time offset such as "01:02.5", "1:02" or "62.5" (minutes and seconds) in milliseconds;
     * 0 for an empty or unreadable text.
     */
    public static int parseDurationMillis(String text) {
        if (text == null || text.trim().isEmpty()) return 0;
        try {
            String[] parts = text.trim().split(":");
            double seconds = 0;
            // Each part multiplies the running total by 60 before adding itself. So "01:02.5"
            // gives 1 and then 62.5 seconds, and three parts read as hours, minutes and seconds.
            for (String part : parts) seconds = seconds * 60 + Double.parseDouble(part.trim());
            // The cast truncates toward zero, so 62.5 seconds becomes 62500 and any fraction of a
            // millisecond is dropped.
            return (int) (seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatMillisDefault(long millis) {
        return formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMillisPattern(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /** A time in milliseconds in the pattern; "" when there is no time. */
    public static String formatDate(Long millis, String pattern) {
        // Takes a boxed Long so a missing time can be passed as null.
        return millis == null ? "" : formatMillis(millis, pattern);
    }

    /** Now as yyyy-MM-dd HH:mm:ss (the click times of the statistics). */
    public static String nowDateTime() {
        return formatMillisDefault(System.currentTimeMillis());
    }

    public static String getCurrentDateTime() {
        return nowDateTime();
    }

    public static String getCurrentTime() {
        return nowDateTime();
    }

    /** Now as yyyyMMddHHmmss. */
    public static String nowCompact() {
        return formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** Today as MM/dd/yyyy. */
    public static String todayUsDate() {
        return formatMillis(System.currentTimeMillis(), "MM/dd/yyyy");
    }

    /** The day of the week from Monday 1 to Saturday 6, Sunday 0. */
    public static int getDayOfWeek() {
        // Calendar counts from Sunday 1 to Saturday 7, so subtracting 1 gives Sunday 0 and
        // Saturday 6.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** A length in seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(int seconds) {
        // Example: 3725 gives 1:02:05 and 125 gives 2:05; minutes are not padded when there is no
        // hour.
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
