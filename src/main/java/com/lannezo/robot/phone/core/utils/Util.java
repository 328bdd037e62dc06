package com.lannezo.robot.phone.core.utils;

import android.content.Intent;

/** Numbered intent extras shared between a screen and the one it starts. */
public class Util {
    public static final String INTEGER_1 = "util_integer_1";
    public static final String STRING_1 = "util_string_1";
    public static final String STRING_2 = "util_string_2";
    public static final String STRING_3 = "util_string_3";

    public static void putInteger1(Intent intent, int value) { intent.putExtra(INTEGER_1, value); }
    public static void putString1(Intent intent, String value) { intent.putExtra(STRING_1, value); }
    public static void putString2(Intent intent, String value) { intent.putExtra(STRING_2, value); }
    public static void putString3(Intent intent, String value) { intent.putExtra(STRING_3, value); }
}
