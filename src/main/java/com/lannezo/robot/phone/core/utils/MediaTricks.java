/*
 * Drives one MediaPlayer per instance through its own Status, which a StatusListener hears on
 * every change. Playback takes two steps: start builds or resets the player and sets the source
 * (need_repare), then play calls prepareAsync (reparing). onPrepared starts the player only while
 * the status is still reparing, so a stop during preparation wins. allStop and allPause reach both
 * static instances but never the ring player, which only playRing and stopRing touch.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lannezo.robot.utils.Log;

/**
 * The robot's audio player over android.media.MediaPlayer. init and getDefault share one player,
 * initSecondMediaTricks a second one (which also keeps a SoundPool of short sounds); playRing plays
 * a raw prompt on a player of its own. start loads a source, play plays it (loading it first when
 * another source is loaded). The global listeners hear every start: a player's (regGlobalListener)
 * and a ring's (regRingGlobalListener).
 */
public class MediaTricks implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MediaTricks";

    public enum Status {
        need_repare, reparing, playing, pauseing, stoping, released
    }

    public interface OnEnd {
        void onEnd();
    }

    public interface OnError {
        void onError(int what, int extra);
    }

    public interface OnPlaying {
        void onPlaying();
    }

    public interface StatusListener {
        void onChange(Status status);
    }

    public interface GlobalOnPlayListener {
        void globalOnPlay();
    }

    /**
     * Set only by init and initSecondMediaTricks; playRing and addPoolItem need it.
     */
    private static Context appContext;
    private static MediaTricks defaultTricks;
    private static MediaTricks secondTricks;
    private static MediaPlayer ringPlayer;
    private static GlobalOnPlayListener globalListener;
    private static GlobalOnPlayListener ringGlobalListener;

    private MediaPlayer player;
    private String source;
    /**
     * When set, start plays this descriptor instead of the path, though the path is still kept as
     * source for play to compare.
     */
    private AssetFileDescriptor resource;
    private Status status = Status.stoping;
    private OnEnd endListener;
    private OnError errorListener;
    private OnPlaying playingListener;
    private StatusListener statusListener;
    private SoundPool soundPool;

    public static synchronized MediaTricks init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultTricks == null) defaultTricks = new MediaTricks();
        return defaultTricks;
    }

    public static synchronized MediaTricks initSecondMediaTricks(Context context) {
        init(context);
        if (secondTricks == null) secondTricks = new MediaTricks();
        return secondTricks;
    }

    public static synchronized MediaTricks getDefault() {
        // getDefault never sets appContext, so until some init has run, playRing plays nothing and
        // only calls onEnd.
        if (defaultTricks == null) defaultTricks = new MediaTricks();
        return defaultTricks;
    }

    public static void allStop() {
        if (defaultTricks != null) defaultTricks.stop();
        if (secondTricks != null) secondTricks.stop();
    }

    public static void allPause() {
        if (defaultTricks != null) defaultTricks.pause();
        if (secondTricks != null) secondTricks.pause();
    }

    public static void regGlobalListener(GlobalOnPlayListener listener) {
        globalListener = listener;
    }

    public static void regRingGlobalListener(GlobalOnPlayListener listener) {
        ringGlobalListener = listener;
    }

    /** Plays a raw resource as a prompt, stopping the prompt before it; onEnd also when it can't play. */
    public static synchronized void playRing(int resId, final OnEnd onEnd) {
        stopRing();
        // appContext is null before init, and create gives null when the resource cannot be
        // played; both cases end below.
        ringPlayer = appContext == null ? null : MediaPlayer.create(appContext, resId);
        if (ringPlayer == null) {
            Log.e(TAG, "playRing: cannot play " + resId);
            if (onEnd != null) onEnd.onEnd();
            return;
        }
        ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the player that is still current is freed, so a newer ring started in the
                // meantime is left playing.
                if (mp == ringPlayer) stopRing();
                if (onEnd != null) onEnd.onEnd();
            }
        });
        if (ringGlobalListener != null) ringGlobalListener.globalOnPlay();
        ringPlayer.start();
    }

    public static synchronized void stopRing() {
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /** Loads path (or the resource set before) to be played by play. */
    public void start(String path) {
        try {
            // A released instance gets a new player, since a released MediaPlayer cannot be used
            // again; otherwise reset clears the old source.
            if (player == null || status == Status.released) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            } else {
                player.reset();
            }
            if (resource != null) {
                player.setDataSource(resource.getFileDescriptor(), resource.getStartOffset(), resource.getLength());
            } else {
                player.setDataSource(path);
            }
            source = path;
            setStatus(Status.need_repare);
        } catch (Exception e) {
            Log.e(TAG, "start " + path + ": " + e);
            // On failure the source is cleared and the status is stoping, so play does not
            // prepare, and a later play calls start again.
            source = null;
            setStatus(Status.stoping);
        }
    }

    /** Plays path: resumes it when paused, loads it first when another source or none is loaded. */
    public void play(String path) {
        // Resume: a paused player with the same path goes on from where it paused without being
        // prepared again.
        if (status == Status.pauseing && path != null && path.equals(source)) {
            player.start();
            setStatus(Status.playing);
            if (globalListener != null) globalListener.globalOnPlay();
            return;
        }
        // A second play of a path already playing or preparing does nothing, so repeated calls do
        // not restart it.
        if ((status == Status.playing || status == Status.reparing) && path != null && path.equals(source)) return;
        // start is skipped only when this same path is loaded and waiting: play("a") after
        // start("a") goes straight to prepare, while play("b") after start("a") calls start("b").
        if (status != Status.need_repare || path == null || !path.equals(source)) start(path);
        if (status != Status.need_repare) return;
        setStatus(Status.reparing);
        player.prepareAsync();
    }

    /** Plays a sound of the pool (its id from addPoolItem), loop times more. */
    public void play(int soundId, int loop) {
        // loop counts the extra plays, so 0 plays once and -1 repeats until stopped; nothing
        // happens before addPoolItem has made the pool.
        if (soundPool != null) soundPool.play(soundId, 1f, 1f, 0, loop, 1f);
    }

    /** Loads a raw resource into the sound pool; its sound id. */
    public int addPoolItem(int rawId) {
        if (soundPool == null) soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        return soundPool.load(appContext, rawId, 1);
    }

    public void pause() {
        if (player != null && status == Status.playing) {
            player.pause();
            setStatus(Status.pauseing);
        }
    }

    public void stop() {
        if (player != null && (status == Status.playing || status == Status.pauseing || status == Status.reparing)) {
            // A preparing player is reset rather than stopped; the new status also keeps a late
            // onPrepared from starting it.
            if (status == Status.reparing) player.reset();
            else player.stop();
            setStatus(Status.stoping);
        }
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        resource = null;
        if (soundPool != null) soundPool.release();
        soundPool = null;
        // Status released makes the next start build a new player instead of resetting the freed
        // one.
        setStatus(Status.released);
    }

    /** Releases the player; the next init or initSecondMediaTricks makes a new one. */
    public void releaseToNull() {
        release();
        synchronized (MediaTricks.class) {
            // Clears a static slot only if this object still holds it, so releasing an outdated
            // instance does not drop the current one.
            if (this == defaultTricks) defaultTricks = null;
            if (this == secondTricks) secondTricks = null;
        }
    }

    public boolean isPlaying() {
        return status == Status.playing;
    }

    public Status getCurStatus() {
        return status;
    }

    /** The length of the loaded source in milliseconds; -1 before it is prepared. */
    public int getDuration() {
        return player != null && (status == Status.playing || status == Status.pauseing) ? player.getDuration() : -1;
    }

    /** The play position in milliseconds. */
    public int getPlayTo() {
        return player != null && (status == Status.playing || status == Status.pauseing) ? player.getCurrentPosition() : 0;
    }

    public void playTo(int millis) {
        if (player != null && (status == Status.playing || status == Status.pauseing)) player.seekTo(millis);
    }

    public void setResource(AssetFileDescriptor resource) {
        this.resource = resource;
    }

    public void setVolumn(float volume) {
        if (player != null) player.setVolume(volume, volume);
    }

    public void regEndListener(OnEnd listener) {
        endListener = listener;
    }

    public void unRegEndListener() {
        endListener = null;
    }

    public void regErrorListener(OnError listener) {
        errorListener = listener;
    }

    public void regOnPlaying(OnPlaying listener) {
        playingListener = listener;
    }

    public void regStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * Every status change goes through here, so the status listener also hears the changes made by
     * the player's callbacks.
     */
    private void setStatus(Status status) {
        this.status = status;
        if (statusListener != null) statusListener.onChange(status);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stop or a new start during preparation has changed the status, so a late prepare does
        // not start playback.
        if (status != Status.reparing) return;
        mp.start();
        setStatus(Status.playing);
        if (globalListener != null) globalListener.globalOnPlay();
        if (playingListener != null) playingListener.onPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playing to the end goes back to stoping, so the next play of the same path calls start
        // and prepares again.
        setStatus(Status.stoping);
        if (endListener != null) endListener.onEnd();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + "/" + extra + " on " + source);
        if (errorListener != null) errorListener.onError(what, extra);
        // Returning false lets MediaPlayer go on to call onCompletion, which sets stoping and
        // tells the end listener.
        return false;
    }
}
