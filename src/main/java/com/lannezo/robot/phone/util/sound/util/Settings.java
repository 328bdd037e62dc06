/*
 * A public, mutable static path on shared external storage, built once when the class loads.
 */
package com.lannezo.robot.phone.util.sound.util;

import android.os.Environment;

/** Where the robot's voice recordings are kept. */
public class Settings {
    public static String recordingPath = Environment.getExternalStorageDirectory().getPath() + "/lannezo/recording";
}
