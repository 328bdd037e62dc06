/*
 * Holds the chat reply; only text is exposed, through getText.
 */
package com.lannezo.robot.app.appbean.aichat;

/** The chat service's reply; text is what the robot says back. */
public class AIResult {
    private int code;
    private String text;

    public String getText() {
        return text;
    }
}
