/*
 * Declares an IM log tag and a private switch, with no logging methods.
 */
package com.lannezo.robot.app.log;

public class ImLog {
    private static boolean enabled = true;
    public static String TAG = "DocIM";

}
