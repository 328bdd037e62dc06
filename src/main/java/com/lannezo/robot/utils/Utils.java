/*
 * Static helpers for little-endian short-to-byte conversion, screen-size checks, and digit tests
 * used to prefix keys with an id.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.regex.Pattern;

public class Utils {


    /**
     * Writes each short low byte first, so the output is twice as long; 0x1234 becomes {0x34,
     * 0x12}.
     */
    public static byte[] shortToByteSmall(short[] res) {
        byte[] des = new byte[2 * res.length];

        for (int i = 0, j = 0; i < res.length; i++, j += 2) {
            des[j] = (byte) (res[i] & 0xff);
            des[j + 1] = (byte) ((res[i] >> 8) & 0xff);
        }
        return des;
    }


    /**
     * True for the large and xlarge size classes, whose constants come after small and normal.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * The * allows zero digits, so "" counts as numeric; a null str throws.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Leaves key unchanged only when its first 9 characters are digits and it is either at most 11
     * long or its first 11 characters are digits; otherwise it prepends id. With id 7: "abc"
     * becomes "7abc", "1234567890" and "123456789ab" stay as they are, and "123456789abcd" becomes
     * "7123456789abcd".
     */
    public static String addBookId(int  id, String key){
        if (key.length() > 9) {
            String substring = key.substring(0, 9);
            if (isNumeric(substring)) {
                if (key.length() > 11) {
                    String substring1 = key.substring(0, 11);
                    if (!isNumeric(substring1)) {
                        key = "" + id + key;
                    }
                }
            }else{
                key = "" + id + key;
            }
        } else {
            key = "" + id + key;
        }
        return key;
    }
}
