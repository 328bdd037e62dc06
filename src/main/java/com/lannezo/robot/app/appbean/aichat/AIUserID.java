/*
 * Holds the chat service's user id, read through getUserid.
 */
package com.lannezo.robot.app.appbean.aichat;

/** The chat service's id for this installation. */
public class AIUserID {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
