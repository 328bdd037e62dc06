/*
 * Static text helpers that give a null-safe string default and colour one range of a string.
 */
package com.lannezo.robot.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    /**
     * Returns the input, or "" for null or empty; never null.
     */
    public static String nullToEmpty(String str){
        if(!TextUtils.isEmpty(str)){
            return str;
        }
        return "";
    }

    /**
     * Colours the characters from start to end-1 with the given ARGB colour; INCLUSIVE_EXCLUSIVE
     * lets text inserted at start take the colour. Indices out of range make setSpan throw.
     */
    public static SpannableString setSpanColor(String content,int start,int end,int color) {
        SpannableString p = new SpannableString(content);
        p.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return  p;
    }
}
