package com.jaltalor.platform.player.audio.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.player.audio.entity.PlaybackMode;

/**
 * Process-wide singleton over a private preferences file holding playback mode and playlist
 * position.
 */
public class PlayerSettings {
    private static PlayerSettings instance;
    private SharedPreferences preferences;

    private PlayerSettings(Context context) {
        preferences = context.getSharedPreferences("JaltalorMusicPlayerSetting.conf", Context.MODE_PRIVATE);
    }

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not hold an Activity.
            instance = new PlayerSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Set play back mode
     *
     * @see PlaybackMode
     */
    public void setPlaybackMode(PlaybackMode playbackMode) {
        // Stored by ordinal, so reordering PlaybackMode constants changes the meaning of saved
        // values; commit writes synchronously.
        preferences.edit().putInt("setting_playback_mode", playbackMode.ordinal()).commit();
    }

    /**
     * Get play back mode
     *
     * @see PlaybackMode
     */
    public PlaybackMode getPlaybackMode() {
        // Defaults to the first mode; an ordinal out of range for the current enum throws
        // ArrayIndexOutOfBoundsException.
        return PlaybackMode.values()[preferences.getInt("setting_playback_mode", 0)];
    }

    /**
     * Save play list position index
     *
     * @param position play list position index
     */
    public void setPlayListPosition(int position) {
        preferences.edit().putInt("setting_play_list_position", position).commit();
    }

    /**
     * Get play list position index
     */
    public int getPlayListPosition() {
        return preferences.getInt("setting_play_list_position", 0);
    }

    /**
     * Static flag held in memory only, not persisted, so it resets to true on process restart.
     */
    private static boolean enabled = true;

    /**
     * @param enabled true 为开启  false 为关闭
     */
    public static void setEnabled(boolean enabled) {
        PlayerSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
