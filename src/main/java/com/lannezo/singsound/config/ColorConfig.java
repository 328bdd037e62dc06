/*
 * HTML font-tag templates for String.format, each wrapping its %s argument in one fixed color;
 * gray marks both unscored and mid-range characters.
 */
package com.lannezo.singsound.config;

public class ColorConfig {

    public static String mYellowFormat = "<font color='#EC8F03'>%s</font>";//y
    public static String mRedFormat = "<font color='#E70101'>%s</font>";//r
    public static String mGreenFormat = "<font color='#07AB07'>%s</font>";//g
    public static String mGrayFormat = "<font color='#333333'>%s</font>";
    public static String mcolor_666666_Format = "<font color='#666666'>%s</font>";
}
