/*
 * Application states, each with a label; play_cartoon's label is a format string taking one %s.
 */
package com.lannezo.robot.sdk.app.state;

/**
 * 应用状态
 */

public enum AppState {
    none("未初始化"),
    idle("空闲"),
    play_cartoon("宝宝在读《%s》");

    private String label;

    AppState(String label) {
        this.label = label;
    }
}
