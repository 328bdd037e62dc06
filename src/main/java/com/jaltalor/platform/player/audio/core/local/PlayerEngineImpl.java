/*
 * Drives playback of a playlist through one PlayerEngine at a time and reports progress,
 * buffering, track changes and errors to a single PlayerListener. Navigation calls such as start,
 * stop and seekTo move the Playlist selection and then go through playNext, which runs
 * startPlayback directly on the main thread or posts it to the handler. startPlayback asks the
 * listener for permission, requests audio focus and reuses or rebuilds the engine for the selected
 * track's URL. createPlayer picks a downloaded file or the stream, wires completion, prepared,
 * buffering and error callbacks, then prepares asynchronously. Once playback starts, a
 * handler-posted runnable reports progress every second until the engine is released or the
 * listener is cleared.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.data.db.PlayRecordDao;
import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.helper.AudioFocusHelper;
import com.jaltalor.platform.player.audio.core.PlaybackControl;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerEngineImpl
        implements PlaybackControl {
    /**
     * Auto-play flag written by setAutoPlay and returned by isPrepared(); it is separate from the
     * engine's own isPrepared() flag.
     */
    private boolean preparing = false;
    private Handler handler;
    private PlayerEngine mediaPlayer;
    private PlaybackMode playbackMode = PlaybackMode.NORMAL;
    private Playlist playlist = null;
    /**
     * Each run re-posts itself, so ticking continues until releasePlayer removes it or a run finds
     * no listener. The second value is getCurrentPosition()/1000 in whole units; for example,
     * 65400 becomes 65.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                if (mediaPlayer != null) {
                    listener.onTrackProgress(mediaPlayer.getPosition(), mediaPlayer.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };
    private AudioFocusHelper audioFocusHelper;
    private AidlInterceptor audioSourceProvider;
    private PlayerListener listener;
    /**
     * Last percent from onBufferingUpdate; reset to 0 whenever createPlayer builds a new engine.
     */
    private int bufferPercent = 0;
    /**
     * State for the burst check in the -1 branch of onError: the time of the first error in the
     * current burst and how many errors have occurred since then.
     */
    private long lastErrorTime, errorCount;

    /**
     * new Handler() binds to the looper of the constructing thread, so progress ticks and
     * playNext's posts run on that thread.
     */
    public PlayerEngineImpl(PlaybackMode mode) {
        playbackMode = mode;
        lastErrorTime = 0L;
        errorCount = 0L;
        handler = new Handler();
    }

    /**
     * Must be set before startPlayback runs with a playlist, because requestFocus() is called on
     * this helper without a null check.
     */
    public void setAudioFocusHelper(AudioFocusHelper focusHelper) {
        audioFocusHelper = focusHelper;
    }

    /**
     * Every streamed (non-local) engine that createPlayer builds afterwards receives this
     * interceptor; engines already built keep the one they were given.
     */
    @Override
    public void setPlayer(AidlInterceptor playerInterceptor) {
        audioSourceProvider = playerInterceptor;
    }

    /**
     * Advances the playlist selection and plays it, and does nothing without a playlist.
     * onCompletion also uses it to move on after a track ends.
     */
    @Override
    public void start() {
        if (playlist != null) {
            playlist.selectNext();
            playNext();
        }
    }

    /**
     * Gives 0 when no engine exists, for example before the first track or after releasePlayer.
     */
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * Gives 0 with no engine, so a percent left over from a released engine is never reported.
     */
    @Override
    public int getBufferPercent() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * Wraps the list in a new Playlist that uses the current playbackMode; an empty list clears
     * the playlist, so start, stop and seekTo become no-ops. The raw cast requires an ArrayList,
     * and a null list fails at size(). The current engine is not released here; startPlayback
     * replaces it only when the newly selected track's URL differs.
     */
    @Override
    public void setPlaylist(List<Playable> playList) {
        LogUtil2.error("PlayerServiceTAG", "setPlaylist() playList = " + playList.size());
        if (!playList.isEmpty()) {
            playlist = new Playlist((ArrayList) playList, playbackMode);
            return;
        }
        playlist = null;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // While the engine reports isPrepared(), only the play-when-prepared flag is cleared;
            // the listener is told of a pause only when a playing engine is actually paused.
            if (mediaPlayer.isPrepared()) {
                mediaPlayer.setCompleted(false);
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onTrackPause();
                }
            }
        }
    }

    /**
     * Acts as a toggle: it pauses when isPlaying() is true and otherwise plays the current
     * selection, returning the state from before the toggle.
     */
    @Override
    public boolean isPaused() {
        boolean wasPlaying = isPlaying();
        if (wasPlaying) {
            pause();
        } else {
            playNext();
        }
        return wasPlaying;
    }

    /**
     * Engine calls and listener callbacks from startPlayback therefore always run on the main
     * thread or on the handler's thread, never on an arbitrary caller thread.
     */
    @Override
    public void playNext() {
        boolean mainThread;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mainThread = true;
        } else {
            mainThread = false;
        }
        LogUtil2.error("PlayerEngineImpl", "play() mainThread", Boolean.valueOf(mainThread));
        if (mainThread) {
            startPlayback(true);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPlayback(true);
            }
        });
    }


    /**
     * playWhenPrepared matters only while the engine is still preparing: it sets the engine's
     * completed flag, and onPrepared checks that flag and calls playNext once preparation
     * finishes.
     */
    public void startPlayback(boolean playWhenPrepared) {
        // The listener acts as a gate: without one, or when onTrackStart() returns false, any
        // engine is released and nothing plays.
        if ((listener == null) || (!listener.onTrackStart())) {
            LogUtil2.error("PlayerEngineImpl", "play() mPlayerEngineListener.onTrackStart() is false.");
            releasePlayer();
            return;
        }
        if (playlist != null) {
            audioFocusHelper.requestFocus();
            if (mediaPlayer == null) {
                mediaPlayer = createPlayer(playlist.getSelectedTrack());
            }
            // An engine is reused only for the same URL; after a selection change it is torn down
            // and rebuilt. Right after creation the URLs match, so this step never rebuilds twice.
            if ((mediaPlayer != null) && (!mediaPlayer.getPlayable().getUrl().equals(playlist.getSelectedTrack().getUrl()))) {
                releasePlayer();
                mediaPlayer = createPlayer(playlist.getSelectedTrack());
            }
            // createPlayer returns null when the path is empty (after notifying the listener) or
            // when setup throws.
            if (mediaPlayer == null) {
                return;
            }
            // isPrepared() is true from just before prepareAsync() until onPrepared, so start() is
            // called only on an engine that has finished preparing.
            if (!mediaPlayer.isPrepared()) {
                if (!mediaPlayer.isPlaying()) {
                    LogUtil2.debug("PlayerEngineImpl", "Player [playing] " + mediaPlayer.getPlayable().getTitle());
                    // Removing the pending tick first keeps only one, so repeated starts do not
                    // stack progress callbacks.
                    handler.removeCallbacks(progressRunnable);
                    handler.postDelayed(progressRunnable, 1000L);
                    mediaPlayer.start();
                }
            } else if (playWhenPrepared) {
                mediaPlayer.setCompleted(true);
            }
        }
    }

    /**
     * Moves the selection back one track and plays it.
     */
    @Override
    public void stop() {
        if (playlist != null) {
            playlist.selectPrev();
            playNext();
        }
    }

    /**
     * Selects a track by index. Playback of that track starts only when isNeedPlay is true;
     * otherwise the current engine is left untouched until the next startPlayback.
     */
    @Override
    public void seekTo(int index, boolean isNeedPlay) {
        if (playlist != null) {
            playlist.select(index);
            if (isNeedPlay) {
                playNext();
            }
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Releases the engine, which also stops the progress ticks, and tells the listener
     * onTrackStop, leaving the playlist selection unchanged. This is also the shared abort path
     * for empty paths and fatal errors.
     */
    @Override
    public void playPrevious() {
        releasePlayer();
        if (listener != null) {
            listener.onTrackStop();
        }
    }


    /**
     * Tears down the engine without notifying the listener.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            // An IllegalStateException from stop() is swallowed; the finally block still releases
            // the engine and clears the field, so the next startPlayback builds a fresh one.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ise) {
                // ignored
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * The callbacks capture this engine, so an old engine's callbacks read its own flags, while
     * bufferPercent and the error counters are shared fields of the class.
     */
    private PlayerEngine createPlayer(Playable playable) {
        PlayerEngine engine = new MediaPlayerEngine();
        bufferPercent = 0;
        // 判断下是否有下载本地文件
        String path = resolvePath(playable);
        final boolean local = path != null;
        if (path == null) { // 读取流
            path = playable.getUrl();
        }

        // With no path, the listener gets a stream error of (-1, -1) and a track change, then
        // playPrevious stops everything and the caller receives null.
        if ((path == null) || (path.length() == 0)) {
            if (listener != null) {
                listener.onTrackStreamError(-1, -1);
                listener.onTrackChanged(playlist.getSelectedTrack(), local);
            }
            playPrevious();
            return null;
        }

        try {
            engine.setLocal(local);
            engine.setPlayable(playable);
            // A downloaded file is played from its path; a stream's URL goes through the interceptor.
            if (local) {
                engine.setDataSource(path);
            } else {
                engine.setInterceptor(audioSourceProvider);
            }
            engine.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                    LogUtil2.error("PlayerEngineImpl", "build() onCompletion()");
                    // Completions that arrive while the engine is still preparing are ignored.
                    if (engine.isPrepared()) {
                        LogUtil2.error("PlayerEngineImpl", "build() mediaPlayer is preparing");
                        return;
                    }

                    // With no listener the completion is always acted on, and a listener can veto
                    // it by returning false. SINGLE_REPEAT replays the same selection through
                    // playNext; any other mode advances with start().
                    if (listener != null ? listener.onTrackCompletion() : true) {
                        if (getPlaybackMode() == PlaybackMode.SINGLE_REPEAT) {
                            LogUtil2.error("PlayerEngineImpl", "build() onCompletion() SINGLE_REPEAT");
                            playNext();
                            return;
                        }
                        start();
                    }

                }
            });
            engine.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer paramAnonymousMediaPlayer) {
                    engine.setPrepared(false);
                    LogUtil2.error("PlayerEngineImpl", "PlayerEngineImpl onPrepared()");
                    // Reference equality applies the play request only if the selection has not
                    // moved to another track during preparation; playNext then reaches start()
                    // because the preparing flag is now cleared.
                    if (playlist.getSelectedTrack() == engine.getPlayable() && engine.isCompleted()) {
                        engine.setCompleted(false);
                        playNext();
                    }
                }
            });
            engine.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer paramAnonymousMediaPlayer, int percent) {
                    LogUtil2.error("PlayerEngineImpl", "PlayerEngineImpl onBufferingUpdate() percent = " + percent);
                    engine.setVolumeIndex(percent);
                    bufferPercent = percent;
                    if (listener != null) {
                        listener.onTrackBuffering(percent);
                    }
                }
            });
            engine.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    LogUtil2.warn("PlayerEngineImpl", "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");

                    // MEDIA_ERROR_UNKNOWN aborts playback at once and consumes the error.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        if (listener != null) {
                            listener.onTrackStreamError(what, extra);
                        }
                        playPrevious();
                        return true;
                    } else if (what == -1) {
                        long now = System.currentTimeMillis();
                        // Only the first error of a burst sets lastErrorTime, so the window is
                        // 1000 ms from that first error. For example, errors at 0, 400 and 800 ms
                        // count 1, 2 and 3, and the third aborts; an error at 1200 ms starts a new
                        // burst at 1.
                        if (now - lastErrorTime > 1000L) {
                            // it's been a while error has last happen, reset error counter
                            // so short lived errors don't accumulate
                            errorCount = 1;
                            lastErrorTime = now;
                            LogUtil2.warn("PlayerEngineImpl", "PlayerEngineImpl " + errorCount + " fail within FAIL_TIME_FRAME");
                        } else {
                            errorCount++;
                            if (errorCount > 2L) {
                                // playback has failed, too many times. Just stop.
                                LogUtil2.warn("PlayerEngineImpl", "PlayerEngineImpl too many fails, aborting playback");
                                if (listener != null) {
                                    listener.onTrackStreamError(what, extra);
                                }
                                playPrevious();
                                return true;
                            }
                        }
                    }

                    // custom error code for a failed URL lookup
                    if (what == 1193046) {
                        LogUtil2.debug("PlayerEngineImpl", "mediaPlayer.setOnErrorListener() CUSTOM_ERROR_GET_URL_FAILURE");
                        return false;
                    }
                    // Every other error, including a -1 error below the limit, returns false, so
                    // it is left unhandled here.
                    return false;
                }
            });
            LogUtil2.bug("PlayerEngineImpl", "Player [buffering] " + engine.getPlayable().getTitle());
            // Marks the engine as preparing until onPrepared clears the flag; isPlaying,
            // getPosition, pause, startPlayback and onCompletion all check it.
            engine.setPrepared(true);
            engine.prepareAsync(); // prepare async to not block main thread

            if (listener != null) {
                listener.onTrackChanged(playlist.getSelectedTrack(), local);
            }
        } catch (Exception ex) {
            LogUtil2.warn("PlayerEngineImpl", "build() path = " + path, ex);
            return null;
        }

        return engine;
    }

    /**
     * Returns a local path, or null to stream from the URL. Type 8192 treats its URL as the local
     * path. Types 0 and 4096 look up a recorded download by album id and track id and use it only
     * if the file still exists. Any other type, or a missing album, streams.
     */
    private String resolvePath(Playable playable) {
        switch (playable.getType()) {
            case 8192:
                return playable.getUrl();
            case 0:
            case 4096:
                if (playable.getAlbum() == null) {
                    return null;
                }
                String path = PlayRecordDao.getInstance(StoragePaths.getAppContext())
                        .getDownloadedPath(playable.getAlbum().getId(),
                                playable.getId());
                return (path == null || !new File(path).exists()) ? null : path;
        }
        return null;
    }

    @Override
    public void registerListener(PlayerListener playerListener) {
        // Sets the one listener; passing null clears it.
        listener = playerListener;
    }

    /**
     * Requires a playlist; with none set, this throws NullPointerException.
     */
    @Override
    public List<Playable> getPlaylist() {
        return playlist.getAllTrackList();
    }

    /**
     * Reports false while the engine is preparing, even though an engine exists.
     */
    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        } else if (mediaPlayer.isPrepared()) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    /**
     * The field sets the mode for playlists created later, and an existing playlist is updated in
     * place.
     */
    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        playbackMode = mode;
        if (playlist != null) {
            playlist.setPlaylistPlaybackMode(mode);
        }
    }

    /**
     * Reads the mode from the playlist rather than from the playbackMode field, so it also needs a
     * playlist.
     */
    @Override
    public PlaybackMode getPlaybackMode() {
        return playlist.getPlaylistPlaybackMode();
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public Playable getCurrentPlayable() {
        if (playlist != null) {
            return playlist.getSelectedTrack();
        }
        return null;
    }

    /**
     * Gives 0 with no playlist, which looks the same as the first track.
     */
    @Override
    public int getCurrentIndex() {
        if (playlist != null) {
            return playlist.getSelectedIndex();
        }
        return 0;
    }

    /**
     * Returns the engine's current position, or 0 without an engine; getPosition() returns the
     * engine's duration instead.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Only stores the flag that isPrepared() returns; no playback code here reads it.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        preparing = autoPlay;
    }

    @Override
    public boolean isPrepared() {
        return preparing;
    }

    /**
     * Gives the engine's getDuration(), or 0 with no engine or while it is preparing.
     */
    @Override
    public int getPosition() {
        if ((mediaPlayer != null) && (!mediaPlayer.isPrepared())) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Seeks within the current track, whereas seekTo(int, boolean) changes which track is
     * selected.
     */
    @Override
    public void setProgress(int progress) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }
}
