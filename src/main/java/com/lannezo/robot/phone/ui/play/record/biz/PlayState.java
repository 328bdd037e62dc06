/*
 * Four states shared by the player and the recorder.
 */
package com.lannezo.robot.phone.ui.play.record.biz;

/**
 * 播放, 录音机的状态
 */
public enum PlayState {
    IDLE, PLAYING, RECORDING, PLAYING_PAUSE
}
