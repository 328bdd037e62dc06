/*
 * Message holding one boolean, isOpenLocalStory, set when the object is built.
 */
package com.lannezo.robot.app.appbean.account;

public class PushLocalStoryMsg {

    public boolean isOpenLocalStory = false;

    public PushLocalStoryMsg(boolean isOpenLocalStory) {
        this.isOpenLocalStory = isOpenLocalStory;
    }

}
