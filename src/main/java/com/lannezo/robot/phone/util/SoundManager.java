/*
 * Singleton that manages two audio paths. A SoundHandleEngine, driven by a Handler, records and
 * plays back. A secondary MediaTricks pool plays short effects keyed by raw resource id.
 * init(Context) must run before sound or readyFor, which otherwise only log, with readyFor
 * returning -1. The timed start records for 15 seconds, calls the record-end listener and stops.
 * Any later handler message then reaches the play-end listener.
 */
package com.lannezo.robot.phone.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.app.debug.DocMedia;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.util.sound.SoundHandleEngine;
import com.lannezo.robot.phone.util.sound.util.Settings;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashMap;

public class SoundManager {

    protected final static String TAG = SoundManager.class.getSimpleName();

    private SoundHandleEngine soundTouchClient;

    private static SoundManager _inst;

    private OnPlayEndListener oplayEndListener;
    private OnRecardEndListener orEndListener;
    private Context ctx;

    /**
     * The first call creates the instance, and its constructor also builds the engine and the
     * recording directory.
     */
    public static SoundManager getInstance() {
        if (_inst != null) {
            return _inst;
        }
        _inst = new SoundManager();
        return _inst;
    }

    private SoundManager() {
        init();
    }

    public SoundManager init(Context ctx) {
        this.ctx = ctx;

        return this;
    }

    private void init() {
        // The engine gets this Handler, so any message it sends is treated as the end of playback.
        soundTouchClient = new SoundHandleEngine(handler);
        // The directory is made only when external storage reports "mounted"; otherwise a toast is
        // shown.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File yzsPath = new File(Settings.recordingPath);
            if (!yzsPath.isDirectory()) {
                // mkdir creates only the last path level.
                yzsPath.mkdir();
            }
        } else {
            Msg.t("sd卡异常！");
        }

    }

    public void start() {
        soundTouchClient.start();
    }

    public void start(final OnRecardEndListener orel, final OnPlayEndListener listener) {
        orEndListener = orel;
        soundTouchClient.start();
        // After 15000 ms the record-end listener runs and stop is called with the play-end
        // listener.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (orEndListener != null) {
                    orEndListener.onRecardEndListener();
                }

                stop(listener);
            }
        }, 15000);
    }

    public void stop(OnPlayEndListener listener) {
        // The listener is stored before stopping so that the engine's later handler message finds
        // it.
        oplayEndListener = listener;
        soundTouchClient.stop();
    }


    /**
     * 播放一个全安的自定义的音效
     *
     * @param rawId
     */
    public void sound(int rawId) {
        if (soundMaps == null) {
            soundMaps = new HashMap<Integer, Integer>();
        }
        if (ctx == null) {
            ll("sound::未初始化音效模块。。。");
            return;
        }
        // A new MediaTricks pool invalidates cached pool ids, so the map is cleared with it.
        if (mediaTricks == null) {
            ll("MediaTricks initSecondMediaTricks...");
            mediaTricks = MediaTricks.initSecondMediaTricks(ctx);
            soundMaps.clear();
        }
        // Pool ids are cached per raw id, so repeated calls reuse the first loaded item.
        int curId = readyFor(rawId);
        try {
            // The loop count comes from setLoop and is 0 by default.
            mediaTricks.play(curId, getLoop());
            ll("play sound:" + rawId + ";id:" + curId);
        } catch (Exception e) {
            e.printStackTrace();
            ll("sound : play error..." + e);
        }
    }

    private static final void ll(String msg) {
        Log.d(TAG, "lm:" + msg);
        DocMedia.logM(msg);
    }

    public void soundPause() {
        if (mediaTricks != null) {
            mediaTricks.pause();
        }
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(final int loop) {
        this.loop = loop;
    }

    private int loop = 0;//循环次数


    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    private int volume = 100;//音量


    private MediaTricks mediaTricks;
    private HashMap<Integer, Integer> soundMaps;

    /**
     * The first call for a raw id adds it to the pool and stores the returned id, say 3; later
     * calls return 3 without adding again. A missing or negative entry causes a new addPoolItem.
     */
    public int readyFor(int rawId) {
        if (soundMaps == null) {
            soundMaps = new HashMap<Integer, Integer>();
        }
        if (ctx == null) {
            ll("readyFor::未初始化音效模块。。。");
            return -1;
        }
        if (mediaTricks == null) {
            mediaTricks = MediaTricks.initSecondMediaTricks(ctx);
            soundMaps.clear();
        }
        Integer id = soundMaps.get(rawId);
        int curId = -1;
        if (id != null) {
            curId = soundMaps.get(rawId);
        }
        if (curId < 0) {
            id = curId = mediaTricks.addPoolItem(rawId);
            soundMaps.put(rawId, id);
        }
        return curId;
    }

    public interface OnPlayEndListener {
        void onPlayEndListener();
    }

    public interface OnRecardEndListener {
        void onRecardEndListener();
    }


    /**
     * Every message is handled as playback end; if no play-end listener is set, a toast is shown
     * instead.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (oplayEndListener != null) {
                oplayEndListener.onPlayEndListener();
            } else {
                Msg.t("播放监听异常！");
            }
        }
    };
}
