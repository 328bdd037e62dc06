/*
 * Fixed extra keys keep a starting screen's put calls and the started screen's get calls in
 * agreement. Each putX writes one named slot into the Intent, and the matching getX reads it from
 * the activity's own launch intent. md5 hashes a text to hex for callers that compare hashes.
 */
package com.lannezo.robot.phone.core.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import java.security.MessageDigest;

/**
 * Numbered intent extras shared between a screen and the one it starts; the separator of the
 * binding code's fields (user id, Wi-Fi name, password); a text's MD5.
 */
public class Util {
    /**
     * Each slot is one key, so a second value put into the same slot replaces the first; a screen
     * can pass at most one value of each kind.
     */
    public static final String INTEGER_1 = "util_integer_1";
    public static final String STRING_1 = "util_string_1";
    public static final String STRING_2 = "util_string_2";
    public static final String STRING_3 = "util_string_3";
    public static final String SERIALIZABLE_1 = "util_serializable_1";
    public static final String BOOLEAN_1 = "util_boolean_1";
    public static final String BOOLEAN_2 = "util_boolean_2";
    /**
     * A field must not itself contain this text, or splitting the joined code gives extra parts.
     */
    public static final String SEPARATOR = "##";

    public static void putInteger1(Intent intent, int value) { intent.putExtra(INTEGER_1, value); }
    public static void putString1(Intent intent, String value) { intent.putExtra(STRING_1, value); }
    public static void putString2(Intent intent, String value) { intent.putExtra(STRING_2, value); }
    public static void putString3(Intent intent, String value) { intent.putExtra(STRING_3, value); }
    public static void putSerializable1(Intent intent, Serializable value) { intent.putExtra(SERIALIZABLE_1, value); }
    public static void putBoolean1(Intent intent, boolean value) { intent.putExtra(BOOLEAN_1, value); }
    public static void putBoolean2(Intent intent, boolean value) { intent.putExtra(BOOLEAN_2, value); }

    /** What the started screen reads back; null (or false) when its starter put none. */
    public static String getString1(Activity activity) { return activity.getIntent().getStringExtra(STRING_1); }
    /**
     * null when nothing serializable was put; the caller casts to whatever type its starter used.
     */
    public static Serializable getSerializable1(Activity activity) { return activity.getIntent().getSerializableExtra(SERIALIZABLE_1); }
    /**
     * Defaults to false when the extra is missing, so false and absent cannot be told apart.
     */
    public static boolean getBoolean1(Activity activity) { return activity.getIntent().getBooleanExtra(BOOLEAN_1, false); }
    public static boolean getBoolean2(Activity activity) { return activity.getIntent().getBooleanExtra(BOOLEAN_2, false); }

    /** The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // %02x prints each byte as two unsigned hex digits, so a negative byte shows as ff,
            // not -1; 16 digest bytes give 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // A null text's NullPointerException is caught above and rethrown here wrapped, like
            // the checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
