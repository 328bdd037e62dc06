/*
 * Both paths are fixed when the interface is first loaded. TEMP_DIR is the crash_folder directly
 * under the external storage root.
 */
package com.lannezo.recorder;

import android.os.Environment;

import java.io.File;

/**
 * Where AudioRecorder saves merged recordings and keeps the pieces (temp<N>.mp3) while recording.
 */
public interface RecorderConfig {
    String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    String TEMP_DIR = SAVE_DIR + File.separator + "crash_folder";
}
