/*
 * Holds the three request fields of one chat message; it has only setters, so callers fill it in
 * and nothing here reads it back.
 */
package com.lannezo.robot.app.appbean.aichat;

/** A chat message sent to the chat service: the service key, the text and the chatting user. */
public class AIPost {
    private String key;
    private String info;
    private String userid;

    public void setKey(String key) {
        this.key = key;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
