/*
 * Keeps one recorder alive between start and stop. start records the microphone to record.m4a in
 * the recording path. stop ends that recording and plays the file back. The handler gets empty
 * message 0 once stop has run on a live recording, either when playback ends or when a step fails.
 */
package com.lannezo.robot.phone.util.sound;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.lannezo.robot.phone.util.sound.util.Settings;
import com.lannezo.robot.utils.Log;

import java.io.File;

/**
 * Records the child's voice (start) and plays it back (stop); the handler gets a message once the
 * playback has ended.
 */
public class SoundHandleEngine {
    private static final String TAG = "SoundHandleEngine";
    private final Handler handler;
    /**
     * One fixed file, so each recording overwrites the previous one.
     */
    private final File file = new File(Settings.recordingPath, "record.m4a");
    private MediaRecorder recorder;

    public SoundHandleEngine(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "record: " + e);
            recorder = null;
        }
    }

    public void stop() {
        // Nothing was recorded, so nothing is played and the handler is not told.
        if (recorder == null) return;
        try {
            recorder.stop();
            recorder.release();
            // Cleared before playback starts, so the catch below only releases a recorder whose
            // stop itself failed.
            recorder = null;
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(file.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player releases itself here; no reference to it is kept, so playback
                    // cannot be stopped early.
                    mp.release();
                    handler.sendEmptyMessage(0);
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "play back: " + e);
            if (recorder != null) recorder.release();
            recorder = null;
            // A failure while stopping or playing still sends the same message as the end of
            // playback.
            handler.sendEmptyMessage(0);
        }
    }
}
