/*
 * Shared constants: the log tag, the external storage root, and the crash folder under it that
 * holds temporary recording pieces.
 */
package com.lannezo.mp3recorder;

import android.os.Environment;

import java.io.File;

public interface Config {
    boolean isDebug = true;
    String TAG = "SoundRecorder";
    String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    String CRASH_FOLDER = BASE_PATH + File.separator + "crash_folder";
    String LAST = "last_recorder";
}
