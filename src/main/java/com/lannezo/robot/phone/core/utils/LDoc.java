/*
 * Binds a log directory and file name once, so a caller can log a text and keep using the returned
 * value in the same expression.
 */
package com.lannezo.robot.phone.core.utils;

/**
 * A named log channel: l writes the text to the channel's log file and hands it back.
 */
public class LDoc {
    private final String dir;
    private final String name;

    public LDoc(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public String l(String text) {
        ToastUtils.log(dir, name, text);
        return text;
    }
}
