/*
 * Adds only getProgress, which returns the recorder's latest volume; start and stop come unchanged
 * from MP3Recorder.
 */
package com.lannezo.recorder;

import com.lannezo.mp3recorder.MP3Recorder;

import java.io.File;

/**
 * The MP3 recorder of one piece, under the name AudioRecorder uses; its progress tick is the volume.
 */
public class FileRecorder extends MP3Recorder {

    public FileRecorder(File file) {
        super(file);
    }

    public int getProgress() {
        return getVolume();
    }
}
