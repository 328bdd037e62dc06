/*
 * Callback a row's play button calls to play its position and learn whether it is playing.
 */
package com.jaltalor.platform.album.tracklist;

/**
 * 功能描述：接口，播放指定位置的声音，返回是否正在播放
 *
 */
public interface PlayingChecker {

    boolean isPlaying(int position);

}
