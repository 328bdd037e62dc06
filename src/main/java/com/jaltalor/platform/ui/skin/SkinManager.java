/*
 * Keeps one skin in a static field shared by every caller in the process and answers getColor from
 * it, falling back to fixed colours when none is set.
 */
package com.jaltalor.platform.ui.skin;

/**
 * Holds the skin the host set and answers skin colours by key, with the built-in colours where
 * no skin is set.
 */
public class SkinManager {

    /**
     * Null until setPackage is called; passing null brings back the built-in colours.
     */
    private static SkinPackage skinPackage;

    public static void setPackage(SkinPackage skin) {
        skinPackage = skin;
    }

    public static int getColor(int key) {
        // Once a skin is set, every key goes to it, including keys the table below does not list.
        if (skinPackage != null) {
            return skinPackage.getColor(key);
        }
        switch (key) {
            case 2001:
                return 0xFFFFFFFF;
            case 4001:
                return 0xFF999999;
            case 4002:
                return 0xFFF2F2F2;
            case 10001:
                return 0xFF666666;
            case 10002:
                return 0xFFDDDDDD;
            // Any key not listed, such as 0, gets this colour.
            default:
                return 0xFFFF6A3C;
        }
    }
}
