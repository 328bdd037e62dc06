package com.jaltalor.platform.player.audio.helper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.player.audio.core.PlaybackControl;
import com.jaltalor.platform.player.audio.core.local.MediaButtonIntentReceiver;

/**
 * Helper class for centralzing all audio focus related concerns regarding where AudioManager is used to play music content.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private Context context;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private boolean resumeOnGain = true; // resume after regaining audio focus?
    /**
     * The same receiver class handles both the media button component and the becoming-noisy
     * broadcast.
     */
    private BroadcastReceiver noisyReceiver = new MediaButtonIntentReceiver();
    /**
     * Guards unregisterReceiver, which throws if the receiver is not registered.
     */
    private boolean receiversRegistered = false;

    private PlaybackControl playbackControl;

    public AudioFocusHelper(Context context, PlaybackControl              playbackControl) {
        this.playbackControl = playbackControl;
        this.context = context;
        this.mediaButtonComponent = new ComponentName(this.context, MediaButtonIntentReceiver.class);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setResumeOnGain(boolean resumeOnGain) {
        this.resumeOnGain = resumeOnGain;
    }

    /**
     * Receivers are registered whether or not focus was granted; the return value reports only the
     * grant.
     */
    public boolean requestFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Calling this again while already registered registers the noisy receiver a second time.
        registerReceivers();

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @SuppressLint("NewApi")
    public void registerReceivers() {
        // 可以使用线控
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);

        // 可以使用noisyReceiver，可以在耳机插入或拔出时，产生广播，让相关应用做出相应反应。
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        this.context.registerReceiver(noisyReceiver, intentFilter);

        receiversRegistered = true;
    }

    @SuppressLint("NewApi")
    public void unregisterReceivers() {
        // Media button receiver is unregistered unconditionally; only the noisy receiver depends
        // on the flag.
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        try {
            if (receiversRegistered) {
                this.context.unregisterReceiver(noisyReceiver);

                receiversRegistered = false;
            }
        } catch (Exception e) {
            Logger.log("AudioHelper", "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }

    public void release() {
        unregisterReceivers();
        abandonFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // On permanent loss, receivers and focus are released before the player is told; the
        // switch below then pauses if still playing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            unregisterReceivers();
            abandonFocus();
        }
        if (null == playbackControl) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.debug("AudioHelper", "AUDIOFOCUS_GAIN");
                if (!playbackControl.isPlaying()) {
                    // resumeOnGain is set false only after a transient loss paused playback; in
                    // that case regaining focus calls playNext once and sets the flag back.
                    if (!resumeOnGain) { //失去焦点时，并且不是暂停状态时
                        playbackControl.playNext(); //继续播放
                        resumeOnGain = true;
                    }
                }
                registerReceivers();
                // Restores full volume after a duck to 0.1.
                playbackControl.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS");

                // Lost focus for an unbounded amount of time (most likely another app started playing)
                // 长期失去AUDIO FOCUS，应该释放player任务。 (app已经开始播放)
                if (playbackControl.isPlaying()) {
                    playbackControl.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (playbackControl.isPlaying()) {
                    playbackControl.setVolume(0.1f, 0.1f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT");

                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (playbackControl.isPlaying()) {
                    playbackControl.pause();
                    // Marks that playback was paused by us so the GAIN branch restarts it.
                    resumeOnGain = false;
                }
                break;
        }
    }
}
