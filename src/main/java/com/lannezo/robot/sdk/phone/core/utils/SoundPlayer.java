/*
 * Wraps Android MediaPlayer in a small state machine for one main track, with a static ring player
 * for one-off resource sounds and a SoundPool for short effects. Callers usually call
 * setDataSource and then play. The status moves from need_repare to reparing to playing,
 * onPrepared starts playback, and onCompletion returns the status to stoping. pause, stop, release
 * and destroy take the player out of playback. The shared instance is created eagerly, and
 * appContext, the ring player and the ring callbacks are static, so players from newInstance share
 * them. Each status change goes through setStatus, which notifies one StatusListener.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.doclog.MediaLogger;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnPreparedListener {
    /**
     * 音频播放状态
     */
    public enum PlayerStatus {
        /**
         * States checked by play; of these, the class's own methods set only need_repare,
         * reparing, playing, pauseing, stoping, error and released.
         */
        need_repare, reparing, playing, pauseing, stoping, stop, start, error, released
    }

    /**
     * Created when the class loads, so getInstance returns an object even before init.
     */
    private static SoundPlayer instance = new SoundPlayer();


    private MediaPlayer mediaPlayer;// 媒体播放器
    /**
     * Starts as stoping, which play treats like a finished track and answers with a full reset of
     * the player.
     */
    private PlayerStatus status = PlayerStatus.stoping; // 初始状态
    private static Context appContext;

    public static SoundPlayer init(Context context) {
        appContext = context;
        return instance;
    }

    public static SoundPlayer reinit(Context context) {
        // init returns the same eager instance, so this only updates the shared context.
        instance = init(context);
        return instance;
    }

    public static SoundPlayer newInstance(Context context) {
		// Builds a separate player that shares the static context, ring player and ring callbacks
		// with the singleton.
		appContext = context;
        return new SoundPlayer();
    }

    // 文件描述符
    private FileDescriptor fileDescriptor;
    private EndCallback endCallback;
    private BufferingCallback bufferingCallback;
    private PlayerErrorCallback errorCallback;
    private PlayerPreparedCallback preparedCallback;
    /**
     * Last position read by getPosition, returned again when getCurrentPosition throws; reset to 0
     * for each new source.
     */
    private int position = 0;
    /**
     * Fired from this class's onPrepared, so it runs when a main player, not the ring player,
     * becomes ready.
     */
    private static RingPreparedCallback ringPreparedCallback;
    /**
     * Fired by the ring player's own prepared listener in playRing.
     */
    private static RingPreparedCallback ringReadyCallback;

    private StatusListener statusListener;

    private static MediaPlayer ringPlayer;

    private AssetFileDescriptor assetFileDescriptor;
    private SoundPool soundPool;
    /**
     * Maps the keys returned by loadSound (1, 2, 3, ...) to SoundPool sound ids.
     */
    private HashMap<Integer, Integer> soundIdMap;

    private SoundPlayer() {

    }

    /**
     * 暂停当前播放
     */
    public static void releaseAll() {
        if (instance != null) {
            // Only pauses the shared instance, so play can resume it later; nothing is released.
            instance.pause();
        }
    }

    /**
     * 停止当前播放并释放铃声播放器
     */
    public static void stopAll() {
        if (instance != null) {
            instance.stop();
        }
        // The ring player is released even if the shared instance was never used.
        releaseRing();
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public PlayerStatus getStatus() {
        return this.status;
    }


    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * 设置状态
     */
    public void setStatus(PlayerStatus status) {
        Log.d("MediaTricks", "setCurStatus" + status);
        this.status = status;
        if (statusListener != null) {
            // The listener sees every transition, including those made inside MediaPlayer
            // callbacks.
            statusListener.onStatusChanged(this.status);
        }

    }

    public void setVolume(float rate) {
        // Applies the same level to left and right; does nothing until a player exists.
        if (SoundPlayer.this.mediaPlayer != null)
            SoundPlayer.this.mediaPlayer.setVolume(rate, rate);

    }

    // 实现播放监听接口

    @Override
    public void onPrepared(MediaPlayer player) {
        // 准备播放
        player.start();
        Log.d("MediaTricks", "onPrepared  is  ok  will play  now status is  " + getStatus());
        // Reached after prepareAsync in play. The status becomes playing before any prepared
        // callback runs.
        setStatus(PlayerStatus.playing);

        if (preparedCallback != null) {
            preparedCallback.onPrepared();
        }
        // The static ring-prepared callback also fires here, so the preparation of any SoundPlayer
        // instance triggers it.
        if (ringPreparedCallback != null) {
            ringPreparedCallback.onRingPrepared();
        }

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        setStatus(PlayerStatus.stoping);
        if (endCallback != null) {
            endCallback.onEnd();
        }
        // The completion callback runs once and is then cleared, unlike endCallback.
        if (completionCallback != null) {
            completionCallback.onCompletion();
            completionCallback = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (this.bufferingCallback != null) {
            bufferingCallback.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int code, int event) {
        if (errorCallback != null) {
            errorCallback.onError(code, event);
        }
        // Returning false makes MediaPlayer call onCompletion afterwards, so an error also ends in
        // stoping and fires endCallback.
        return false;
    }

    /**
     * 设置播放源文件路径
     */
    public void setDataSource(String path) {
        try {
            // Reset is forced so the player is back in the idle state, where setDataSource is
            // allowed.
            ensurePlayer(true);
            // Source priority: a raw file descriptor first, then an asset descriptor, then the
            // path.
            if (fileDescriptor != null) {
                mediaPlayer.setDataSource(fileDescriptor);
            } else if (assetFileDescriptor != null) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } else {
                mediaPlayer.setDataSource(path);
            }
            position = 0;
            // Only sets the source; the next play call prepares and starts it.
            setStatus(PlayerStatus.need_repare);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlayerStatus.error);
            Log.e("soundtouch", "播放：" + e.getMessage());
            MessageUtils.logAndToast("播放发生问题，当前状态：" + getStatus() + "err：" + e);
        }

    }


    /**
     * 开始播放
     */
    public void play(String path) {
        Log.d("MediaTricks", "play-->" + getStatus() + " " + path);
        // Creates a fresh player if none exists or the old one was released, without resetting an
        // existing one.
        ensurePlayer(false);
        try {
            // pauseing resumes directly, while reparing and playing ignore the call. need_repare
            // prepares the source that is already set. error and stoping reset the player and fall
            // through to load the path, and so does any other state.
            switch (getStatus()) {
                case pauseing:
                    mediaPlayer.start();
                    setStatus(PlayerStatus.playing);
                    return;
                case reparing:
                case playing:
                    return;
                case need_repare:
                    mediaPlayer.prepareAsync();
                    setStatus(PlayerStatus.reparing);
                    return;
                case error:
                case stoping:
                    ensurePlayer(true);
            }

            if (fileDescriptor != null) {
                mediaPlayer.setDataSource(fileDescriptor);
            } else if (assetFileDescriptor != null) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } else {
                mediaPlayer.setDataSource(path);
            }
            // Preparation runs asynchronously; playback actually starts in onPrepared.
            mediaPlayer.prepareAsync();
            setStatus(PlayerStatus.reparing);

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(PlayerStatus.error);
            Log.e("soundtouch", "播放：" + e.getMessage());
            MessageUtils.logAndToast("播放发生问题，当前状态：" + getStatus() + "err：" + e);

        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer == null || getStatus() == PlayerStatus.released) {
            return;
        }
        // Only a player that is really playing gets paused, so pausing while it prepares leaves
        // the status unchanged.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setStatus(PlayerStatus.pauseing);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            if (mediaPlayer == null || getStatus() == PlayerStatus.released) {
                return;
            }
            try {
                // stop throws IllegalStateException in states such as idle; that is ignored so the
                // player is still released.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            // With the player and both descriptors dropped, the next play builds a new player and
            // loads its path argument.
            mediaPlayer = null;
            setStatus(PlayerStatus.stoping);
            assetFileDescriptor = null;
            fileDescriptor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放播放器并清空回调
     */
    public void release() {

        if (mediaPlayer != null && getStatus() != PlayerStatus.released) {
            // The status is set before the native release. The player reference is kept, so later
            // calls see released and skip it.
            setStatus(PlayerStatus.released);

            mediaPlayer.release();
            fileDescriptor = null;
            assetFileDescriptor = null;
        }
        clearCallbacks();
    }

    /**
     * 备着后面用的时候再重建:)
     */
    public void destroy() {
        release();
        // Also drops the reference, so ensurePlayer builds a new player on next use.
        mediaPlayer = null;
    }

    // 设置播放监听接口

    public void setEndCallback(EndCallback callback) {
        this.endCallback = callback;
    }

    public void setErrorCallback(PlayerErrorCallback eventListener) {
        this.errorCallback = eventListener;
    }

    public void setPreparedCallback(PlayerPreparedCallback callback) {
        this.preparedCallback = callback;
    }

    /**
     * 判断是否在播放中
     */
    public boolean isPlaying() {
        // Counts reparing as playing, so a track that is still being prepared reports true.
        return getStatus() == PlayerStatus.playing || getStatus() == PlayerStatus.reparing;
    }

    /**
     * 设置进度
     */
    public void seekTo(int position) {
        if (mediaPlayer == null || getStatus() == PlayerStatus.released) {
            return;
        }
        // Seeking works only in pauseing, playing or stoping. After stop the player is null, so
        // stoping applies here only after a natural completion.
        if (getStatus() == PlayerStatus.pauseing || getStatus() == PlayerStatus.playing || getStatus() == PlayerStatus.stoping) {
            mediaPlayer.seekTo(position);
        } else {
            MessageUtils.logEmptyMessage("当前状态：" + getStatus().toString() + ";不能调整");
        }

    }

    /**
     * 获取当前位置
     */
    public int getPosition() {
        if (mediaPlayer == null || getStatus() == PlayerStatus.released) {
            return -1;
        }

        // Uses the same state rule as seekTo; other states return -1, just like a missing or
        // released player.
        if (getStatus() == PlayerStatus.pauseing || getStatus() == PlayerStatus.playing || getStatus() == PlayerStatus.stoping) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Log.e("MediaTricks", "" + e);
                e.printStackTrace();
            }
            return position;
        } else {
            MessageUtils.logEmptyMessage("当前状态：" + getStatus().toString() + ";不能获取播放进度");
            return -1;
        }

    }

	public interface EndCallback {
        void onEnd();
    }

    public interface CompletionCallback {
        void onCompletion();
    }

    private CompletionCallback completionCallback;

    public interface StatusListener {
        void onStatusChanged(PlayerStatus status);
    }

    public interface BufferingCallback {
        void onBufferingUpdate(int percent);
    }

    public interface PlayerErrorCallback {
        void onError(int code, int event);
    }

    public interface PlayerPreparedCallback {
        void onPrepared();
    }

    public void setAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        this.assetFileDescriptor = assetFileDescriptor;
    }

    public interface RingPreparedCallback {
        void onRingPrepared();
    }

    public static void setRingPreparedCallback(RingPreparedCallback callback) {
        ringPreparedCallback = callback;
    }

    public static void setRingReadyCallback(RingPreparedCallback callback) {
        ringReadyCallback = callback;
    }

    /**
     * 播放音频节目
     */
    public static void playRing(int resId, final EndCallback callback) {
        try {
            //首先去sdcard找   ----有才播放
            String path;

            String state = Environment.getExternalStorageState();
            // Uses the app's external files directory when storage is mounted or not removable,
            // and the internal files directory otherwise.
            if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                File root = appContext.getExternalFilesDir(null);
                path = root.getPath();
            } else {
                path = appContext.getFilesDir().getPath();
            }

            String fileName = appContext.getResources().getResourceEntryName(resId);
            String type = appContext.getResources().getResourceTypeName(resId);

            // Keeps at most the first five characters of the skin name; an empty or null name
            // gives an empty string.
            String skinname = TextUtils.isEmpty(SdkCore.getSettings().getSkinName()) ? "" : SdkCore.getSettings().getSkinName().substring(0, Math.min(5, SdkCore.getSettings().getSkinName().length()));

            // E.g. skin oceanblue, theme version 3 and a raw resource named ding give
            // <root>/theme_ocean_3/raw/ding.mp3.
            String filepath = path + File.separator + "theme_" + skinname + "_" + SdkCore.getSettings().getThemeVersion() + File.separator + type
                    + File.separator + fileName + ".mp3";
            Log.e("skin raw", "path=" + filepath);
            // Only one ring plays at a time, so the previous ring player is released first.
            releaseRing();
            if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
                Log.e("skin raw", "path=文件存在");
                ringPlayer = new MediaPlayer();
                ringPlayer.setDataSource(filepath);
                // The themed file is prepared synchronously before start. Without it,
                // MediaPlayer.create loads the bundled resource already prepared and returns null
                // on failure.
                ringPlayer.prepare();
            } else {
                ringPlayer = MediaPlayer.create(appContext, resId);
            }
            if (ringPlayer == null) {
                MediaLogger.logPlay("--------playRing error...creat error..." + resId);
                return;
            }

            ringPlayer.start();

            ringPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MessageUtils.logEmptyMessage("ringplayer mediaPlayer error:" + what + ";extra:" + extra);
                    return false;
                }
            });

            ringPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (ringReadyCallback != null) {
                        ringReadyCallback.onRingPrepared();
                    }
                }
            });
            MessageUtils.logEmptyMessage("ringplayer pre status..." + ringPlayer.isPlaying());

            ringPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The ring player releases itself when it finishes, then notifies the caller.
                    mp.stop();
                    mp.release();
                    if (callback != null) {
                        callback.onEnd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing resource or an unreadable file, still calls onEnd so
            // the caller is not left waiting.
            if (callback != null) {
                callback.onEnd();
            }

        }

    }


    /**
     * 停止
     */
    public static void releaseRing() {
        try {
            if (ringPlayer != null) {
                // An IllegalStateException here is logged rather than thrown, and the reference is
                // kept.
                ringPlayer.release();
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.e("MediaTricks", "stopRing error:" + ex);
        }
    }

    private void ensurePlayer(boolean forceRenew) {
        if (mediaPlayer == null || getStatus() == PlayerStatus.released) {
            mediaPlayer = new MediaPlayer();
            // Every new player sends its completion, prepared, buffering and error events to this
            // object.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else if (forceRenew) {
            try {
                // Reset returns an existing player to the idle state; a failure is only printed.
                mediaPlayer.reset(); // 重置播放器
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearCallbacks() {
        // statusListener and completionCallback are not cleared here, so they survive release.
        endCallback = null;
        bufferingCallback = null;
        errorCallback = null;
        preparedCallback = null;

    }

    public int loadSound(int resour) {
        initSoundPool();
        // The key is the map size plus one, e.g. 1 for the first sound. A non-positive resource id
        // still returns a key but stores nothing, so playSound ignores that key.
        int add = soundIdMap.size() + 1;
        if (resour > 0) {
            soundIdMap.put(add, soundPool.load(appContext, resour, 1));
        }
        return add;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPool() {
        if (soundPool == null) {
            // At most one stream plays, so starting a new sound stops the one already playing; the
            // map is emptied whenever a pool is created.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            if (soundIdMap != null)
                soundIdMap.clear();
            else
                soundIdMap = new HashMap<Integer, Integer>();
        }
    }

    public void playSound(int adId, int loop) {
        if (soundPool != null && soundIdMap != null && soundIdMap.get(adId) != null) {
            // Plays at 0.9 volume on both sides with priority 0 and normal rate; loop 0 plays once
            // and -1 repeats forever. An unknown key or a missing pool does nothing.
            int streamId = soundPool.play(soundIdMap.get(adId), 0.9f, 0.9f, 0, loop, 1f);

            Log.d("MediaTricks", "play: soundid" + String.valueOf(soundIdMap.get(adId)) + " res " + streamId);
        }
    }
}
