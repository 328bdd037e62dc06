/*
 * Keeps its own PlayStatus beside the MediaPlayer, and that status gates each call: pause needs
 * playing, stop needs playing or paused, and seek, position and duration do nothing or give 0
 * while idle or released. setDataSource loads synchronously and tells the prepare listener later
 * on the main thread. play loads again only when needed, then starts. The static ring player is
 * apart from every instance.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lannezo.logging.Logger;

/**
 * One audio player over android.media.MediaPlayer with a status the screens read. getInstance
 * shares one player in the process; create makes a separate one. A second static player plays
 * the short prompt rings.
 */
public class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";

    public enum PlayStatus {
        idle, prepared, playing, pauseing, stoping, released
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface PrepareListener {
        void onPrepared();
    }

    private static MediaPlayerManager instance;
    private static MediaPlayer ringPlayer;
    /**
     * Bound to the main looper, so the prepare callback always runs on the main thread, whatever
     * thread called setDataSource.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private MediaPlayer player;
    /**
     * The path last loaded with success; play compares with it to decide on a reload, and the
     * posted prepare callback compares with it to drop a stale notice.
     */
    private String dataSource;
    private PlayStatus status = PlayStatus.idle;
    private CompletionListener completionListener;
    private PrepareListener prepareListener;

    private MediaPlayerManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MediaPlayerManager getInstance(Context context) {
        // A destroyed shared instance is replaced, so callers after destroy get a fresh manager
        // and not a released one.
        if (instance == null || instance.status == PlayStatus.released) instance = new MediaPlayerManager(context);
        return instance;
    }

    public static synchronized void resetInstance() {
        if (instance != null) instance.destroy();
        instance = null;
    }

    public static MediaPlayerManager create(Context context) {
        // Not seen by getInstance or resetInstance; the caller owns this manager and must destroy
        // it.
        return new MediaPlayerManager(context);
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setPrepareListener(PrepareListener listener) {
        this.prepareListener = listener;
    }

    /** Loads path into the player, ready to play; false when it cannot be read. */
    public boolean setDataSource(final String path) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // played to the end: stopped, which the reader shows as the full length
                        status = PlayStatus.stoping;
                        if (completionListener != null) completionListener.onCompletion();
                    }
                });
            } else {
                // reset brings a used player back to idle, which MediaPlayer needs before a new
                // data source can be set.
                player.reset();
            }
            player.setDataSource(path);
            // prepare blocks until the file is ready, so the calling thread waits through the
            // whole load.
            player.prepare();
            dataSource = path;
            status = PlayStatus.prepared;
            // told after the caller's own calls (its play), as a player preparing in the background
            // tells it: the activity page starts its audio and pauses it when ready
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The path check drops a notice that a newer load has outlived: loading a.mp3
                    // and then b.mp3 before the main thread runs posts two runnables, and only the
                    // one for b.mp3 still finds its path loaded.
                    if (prepareListener != null && path.equals(dataSource)) prepareListener.onPrepared();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "cannot play " + path + ": " + e);
            // Clearing the path and the status makes the next play load again instead of starting
            // a player with no source.
            dataSource = null;
            status = PlayStatus.idle;
            return false;
        }
    }

    /** Plays path, loading it first unless it is the file already loaded. */
    public void play(String path) {
        if (path == null) return;
        // Loads again when the path differs, no player exists, or playback ended or was stopped,
        // as a stopped MediaPlayer must be prepared again before it can start.
        if (!path.equals(dataSource) || player == null || status == PlayStatus.stoping) {
            if (!setDataSource(path)) return;
        }
        // With the same path paused, this resumes from the paused position.
        player.start();
        status = PlayStatus.playing;
    }

    public void pause() {
        if (player != null && status == PlayStatus.playing) {
            player.pause();
            status = PlayStatus.pauseing;
        }
    }

    public void stop() {
        if (player != null && (status == PlayStatus.playing || status == PlayStatus.pauseing)) {
            player.stop();
            status = PlayStatus.stoping;
        }
    }

    public void seekTo(int millis) {
        if (player != null && status != PlayStatus.idle && status != PlayStatus.released) player.seekTo(millis);
    }

    /** The play position in milliseconds, 0 when nothing is loaded. */
    public int getPosition() {
        return player != null && status != PlayStatus.idle && status != PlayStatus.released ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && status != PlayStatus.idle && status != PlayStatus.released ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return status == PlayStatus.playing;
    }

    public PlayStatus getStatus() {
        return status;
    }

    public void destroy() {
        // A released MediaPlayer cannot be used again, so the field is cleared and the next
        // setDataSource builds a new one.
        if (player != null) player.release();
        player = null;
        dataSource = null;
        status = PlayStatus.released;
    }

    /** Plays a raw resource as a prompt ring, stopping the ring before it. */
    public static void playRingtone(int resId, final CompletionListener listener) {
        stopRing();
        Context context = ToastUtils.getContext();
        // Without a context nothing plays and the listener is not told, unlike the failed create
        // below.
        if (context == null) return;
        ringPlayer = MediaPlayer.create(context, resId);
        if (ringPlayer == null) {
            // create gives null when the resource cannot be played; the listener is told at once,
            // so a caller waiting for the ring goes on.
            if (listener != null) listener.onCompletion();
            return;
        }
        ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) listener.onCompletion();
            }
        });
        ringPlayer.start();
    }

    public static void stopRing() {
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
    }
}
