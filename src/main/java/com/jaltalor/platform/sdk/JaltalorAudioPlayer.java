/*
 * Facade over LocalAudioPlayer, shared through a lazily created static instance. Playlists set
 * here are tagged with a PlayerExtra of type 9. The playlist, tag and extra-data getters only
 * answer when the current extra carries that type, so lists started elsewhere read as empty or
 * null. Other calls go straight to the player. release drops both the player and the shared
 * instance.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 音频播放器单例
 */
@NotProguard
public class JaltalorAudioPlayer {

    private static JaltalorAudioPlayer sInstance;
    private AudioPlayer playManager;

    private JaltalorAudioPlayer(Context context) {
        playManager = LocalAudioPlayer.getInstance(context);
    }

    /**
     * Not synchronized; the context is only used when the instance is first built, and a new one
     * is built after release.
     */
    public static JaltalorAudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JaltalorAudioPlayer(context);
        }
        return sInstance;
    }

    /**
     * 设置播放列表 ---> 此方法会调用播放
     */
    public void setPlaylist(List<Playable> playables, String tag, Serializable data) {
        bootPlay(playables, tag, data);
    }

    public String getPlayListTag() {
        PlayerExtra playListExtra = playManager.getExtra();

        // Type 9 matches the byte bootPlay writes, so only playlists set through this class count.
        if (playListExtra == null || playListExtra.type != 9) {
            return null;
        }
        // A tag reading "a___b" yields "b"; a tag without the separator, or with two of them,
        // yields null.
        String[] tags = playListExtra.getTag().split("___");
        if (tags.length != 2) {
            return null;
        }
        return tags[1];
    }

    public Serializable getPlayListExtraData() {
        PlayerExtra playListExtra = playManager.getExtra();

        if (playListExtra == null || playListExtra.type != 9) {
            return null;
        }

        return playListExtra.data;
    }

    public List<Playable> getPlaylist() {
        PlayerExtra playListExtra = playManager.getExtra();

        if (playListExtra == null || playListExtra.type != 9) {
            // Immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }

        return playManager.getPlaylist();
    }

    /**
     * 以指定标签和附加数据播放列表
     */
    private void bootPlay(List<Playable> playables, String tag, Serializable data) {
        playManager.play(playables, new PlayerExtra(data, tag, (byte) 9));
    }

    public void play() {
        playManager.play();
    }

    public boolean isPlaying() {
        return playManager.isPlaying();
    }
    public void stop() {
        playManager.stop();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        playManager.pause();
    }

    /**
     * 暂停、播放切换
     */
    public boolean toggle() {
        // Returns the new state: true if playback was started, false if it was paused.
        if (playManager.isPlaying()) {
            playManager.pause();
            return false;
        }
        playManager.play();
        return true;
    }

    /**
     * 下一首
     */
    public void next() {
        playManager.playNext();
    }

    /**
     * 上一首
     */
    public void prev() {
        playManager.playPrevious();
    }

    /**
     * 根据位置播放
     */
    public void seekTo(int position) {
        // Moves within the current track through setProgress; skipTo below is the one that calls
        // the player's seekTo to change track.
        playManager.setProgress(position);
    }

    /**
     * 跳转指定声音的指定位置
     */
    public void skipTo(int index, boolean autoPlay) {
        playManager.seekTo(index, autoPlay);
    }

    /**
     * 播放器事件监听
     */
    public void addListener(PlayerListener listener) {
        playManager.addListener(listener);
    }

    /**
     * 移除播放器的监听事件
     */
    public void removeListener(PlayerListener listener) {
        playManager.removeListener(listener);
    }

    /**
     * 设置播放模式
     */
    public void setPlaybackMode(PlaybackMode mode) {
        playManager.setPlaybackMode(mode);
    }

    public PlaybackMode getPlaybackMode() {
        return playManager.getPlaybackMode();
    }

    /**
     * 获取播放器正在播放的声音媒体信息
     */
    public Playable getCurrentPlayable() {
        return playManager.getCurrentPlayable();
    }

    /**
     * 播放列表中声音current position
     */
    public int getCurrentPosition() {
        return playManager.getCurrentIndex();
    }

    /**
     * 当前播放进度
     */
    public int getCurrentPlayProgress() {
        return playManager.getPosition();
    }

    /**
     * 当前媒体的播放时长
     */
    public int getCurrentPlayDuration() {
        return playManager.getDuration();
    }

    /**
     * @return AudioSessionId
     */
    public int getAudioSessionId() {
        return playManager.getAudioSessionId();
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Any method called on an old reference after this throws NullPointerException, since
        // playManager is null; call getInstance again instead.
        playManager.release();
        playManager = null;
        sInstance = null;
    }

}
