/*
 * Works out a baby's age by comparing the birthday string with the current time.
 */
package com.jaltalor.platform.ui.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A baby's age from the birthday (yyyy-MM-dd): "N岁M个月", or "N天" under a month; empty when the
 * date does not parse.
 */
public class DayCountFormatter {

    public static String format(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // A month counts only once its day has come. Born on the 20th with today the 10th and
        // fourteen calendar months between, the count is 13, shown as "1岁1个月".
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) months--;
        if (months < 1) {
            // Under a month, whole 24-hour spans are counted from the birthday's midnight; a
            // future birthday gives a negative count, shown as 0.
            long days = (now.getTimeInMillis() - birth.getTimeInMillis()) / (24L * 3600 * 1000);
            return Math.max(0, days) + "天";
        }
        // Zero parts are left out, so 12 months reads "1岁".
        return (months / 12 > 0 ? months / 12 + "岁" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
    }
}
