/*
 * Holds only the DocIM tag and an enabled flag, with no logging methods.
 */
package com.lannezo.robot.sdk.app.doclog;

public class IMLogger {

    public static String TAG = "DocIM";
    private static boolean enabled = true;

}
