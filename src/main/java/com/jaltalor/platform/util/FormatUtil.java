/*
 * Formats a number of seconds as a clock string, and formats large counts with the Chinese
 * ten-thousand and hundred-million units.
 */
package com.jaltalor.platform.util;

import java.text.DecimalFormat;

/**
 * App 工具类
 */
public class FormatUtil {

    /**
     * 字符串格式化为 倒计时形式
     */
    public static String formatDuration(int position) {
        // position is in seconds. 3725 gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". Under
        // an hour the hour part is left out, so 125 gives "02:05".
        int s2s = position % 60;//小于1分钟
        int s2m = position % 3600 / 60;//小于1小时
        int s2h = position / 60 / 60;
        return (s2h == 0 ? "" : ((s2h < 10 ? ("0" + s2h) : s2h) + ":")) + (s2m < 10 ? ("0" + s2m) : s2m) + ":" + (s2s < 10 ? ("0" + s2s) : s2s);
    }

    /**
     * 格式化数量
     */
    public static String formatCount(long count) {
        if (count < 10000)
            return String.valueOf(count);
        // Shows at most one fraction digit, and none when it is zero: 12345 gives "1.2 万" and
        // 10000 gives "1 万".
        DecimalFormat df = new DecimalFormat(".#");
        if (count < 100000000)
            return df.format(count / 10000f) + " 万";
        return df.format(count / 100000000f) + " 亿";
    }
}
