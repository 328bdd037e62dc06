/*
 * Adds player hints to the base story: list positions, a refresh mode and play flags, all public
 * fields. The int and boolean defaults are 0 and false, so an unset message asks for refreshType 0
 * and for neither playall nor isPlayNow.
 */
package com.lannezo.robot.app.appbean.account;

/**
 * A pushed story with the list positions the robot's player shows it at: refreshType 0 moves the
 * lists to albumPosition and position; playall plays the whole album; isPlayNow starts at once.
 */
public class PushStoryMsg extends BasePushStoryMsg {
    public int refreshType;
    public int albumType;
    public int albumPosition;
    public int position;
    public String playerStatus;
    public boolean isPlayNow;
    public boolean playall;
    public boolean isListenMsg;
    public boolean isHandle;

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlayNow() {
        return isPlayNow;
    }

    public boolean isPlayall() {
        return playall;
    }

    public void setPlayall(boolean playall) {
        this.playall = playall;
    }
}
