/*
 * Each use call builds a new wrapper around the audio service; the step and percentage methods act
 * on the music stream only.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.media.AudioManager;

/** The media volume through AudioManager, one step up or down. */
public class VolumeTricks {
    private final AudioManager audioManager;

    private VolumeTricks(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeTricks use(Context context) {
        return new VolumeTricks(context);
    }

    public void upVol() {
        // Flag 0 changes the level by one step without showing the system volume panel or playing
        // a sound.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    public void downVol() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    }

    /** The media volume in percent of its maximum. */
    public int getVolPercentage() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down: level 7 of a maximum of 15 gives 46; a maximum of zero
        // gives 0 instead of dividing by zero.
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }
}
