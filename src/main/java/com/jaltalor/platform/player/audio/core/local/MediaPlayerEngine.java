/*
 * Extends MediaPlayer so it can serve as a PlayerEngine whose preparation may first pass through
 * an AidlInterceptor. Without an interceptor, prepareAsync posts the real preparation to the main
 * looper; with one, it waits for the interceptor's answer, sets the data source from the returned
 * playable and then posts preparation, while a refusal or a failed setDataSource goes to the
 * stored error listener. The other fields are plain flags that callers set and read through the
 * interface.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.LogUtil2;

import java.io.IOException;

class MediaPlayerEngine extends MediaPlayer implements PlayerEngine {

    public Playable playable;
    public boolean prepared = false;
    public boolean completed = false;

    public boolean paused = false;
    public int position = 0;
    public int pendingSeek = 0;
    public boolean local = false;
    /**
     * A copy of the listener given to MediaPlayer, kept so the interceptor callback can report its
     * own failures; release clears it.
     */
    private OnErrorListener errorListener;
    private AidlInterceptor interceptor;
    /**
     * Bound to the main looper, so preparation is posted there even when the interceptor answers
     * on another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void prepareAsync() {
        if (interceptor != null) {
            try {
                // The callback is an AIDL stub, so the answer may arrive on a binder thread;
                // setDataSource runs on that thread and only the preparation is moved to the main
                // looper.
                interceptor.onIntercept(playable, new IAIDLInterceptorCallback.Stub() {
                    @Override
                    public void onInterceptorFinished() {
                    }

                    @Override
                    public void onInterceptPlayable(final Playable playable) {
                        try {
                            setDataSource(playable.getUrl());
                            LogUtil2.error("PlayerEngineImpl", "prepareAsync() onContinue()", playable.getUrl());
                            MediaPlayerEngine.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MediaPlayerEngine.this.errorListener != null) {
                                        MediaPlayerEngine.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            LogUtil2.warn("PlayerEngineImpl", "prepareAsync() onContinue()", e);
                            if (MediaPlayerEngine.this.errorListener != null) {
                                // A failed setDataSource goes, as the pair (-1, -1), to the same
                                // listener that receives MediaPlayer errors.
                                MediaPlayerEngine.this.errorListener.onError(MediaPlayerEngine.this, -1, -1);
                            }
                        }
                    }

                    @Override
                    public void onInterceptMessage(String message) {
                        LogUtil2.error("PlayerEngineImpl", "prepareAsync() onInterrupt()", message, MediaPlayerEngine.this.errorListener);
                        if (MediaPlayerEngine.this.errorListener != null) {
                            // A refusal from the interceptor is reported with a fixed code pair
                            // that differs from the (-1, -1) pair used above.
                            MediaPlayerEngine.this.errorListener.onError(MediaPlayerEngine.this, -10086, -10086);
                        }
                    }
                });
            } catch (RemoteException e) {
                // If the interceptor call itself fails, nothing is prepared and no error reaches
                // the listener.
                LogUtil2.warn("PlayerEngineImpl", "prepareAsync()", e);
            }
        } else
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaPlayerEngine.super.prepareAsync();
                }
            });
    }

    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
        super.setOnErrorListener(errorListener);
    }

    @Override
    public void release() {
        prepared = false;//加载中状态
        // With the listener cleared, an interceptor answer that arrives after release skips both
        // preparation and error reporting.
        errorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        prepared = false;
        super.reset();
    }

    @Override
    public void start() {
        super.start();
        if (pendingSeek > 0) {
            seekTo(pendingSeek);
            pendingSeek = 0;
        }
    }

    @Override
    public void seekTo(int inMs) {
        if (prepared)
            pendingSeek = inMs;
        else
            super.seekTo(inMs);
    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public void setInterceptor(AidlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setVolumeIndex(int position) {
        this.position = position;
    }

    @Override
    public void setLocal(boolean local) {
        this.local = local;
    }
}
