/*
 * Lazily created singleton; setContext must run before any sound is used, because getSoundId
 * refuses without a context. The pool is made on the first lookup, with up to four streams at
 * once. Each raw id is loaded only once, and its pool id is cached in soundIds so repeated plays
 * reuse it.
 */
package com.lannezo.robot.sdk.phone.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Short prompt sounds of the reading SDK, loaded once from res/raw into a SoundPool (keyed by the
 * raw resource id) and played from there.
 */
public class SoundManager {
    private static final String TAG = "SoundManager";
    private static SoundManager instance;

    private Context context;
    private SoundPool soundPool;
    private final Map<Integer, Integer> soundIds = new HashMap<>();

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Returns this so it can be chained after getInstance; the context is stored as given.
     */
    public SoundManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The pool's id of a raw sound, loading it on first use; -1 before a context is set. */
    public synchronized int getSoundId(int resId) {
        if (context == null) {
            Log.d(TAG, "getSoundId: no context yet");
            return -1;
        }
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        Integer id = soundIds.get(resId);
        if (id == null) {
            // load returns at once while decoding goes on, so the very first play of a sound can
            // come before the sample is ready.
            id = soundPool.load(context, resId, 1);
            soundIds.put(resId, id);
        }
        return id;
    }

    public void play(int resId) {
        int id = getSoundId(resId);
        // A -1 from a missing context skips the play, and so does 0.
        if (id > 0) {
            soundPool.play(id, 1f, 1f, 1, 0, 1f);
        }
    }
}
