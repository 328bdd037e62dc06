/*
 * Story push message that extends BasePushStoryMsg with the sender's head, name and id plus a
 * class name, head and id; toString renders the whole object as JSON through JsonUtils2.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.core.utils.JsonUtils2;

public class TeacherPushStoryMsg extends BasePushStoryMsg {

    public String head;
    public String name;
    public String mineID;
    public String ClassName;
    public String Classhead;
    public String ClassID;

    /**
     * Fills the seven inherited story fields first, then the six sender and class fields, in the
     * same order as the parameters.
     */
    public TeacherPushStoryMsg(String categoryid, String ablumid, String trackId, String albumName, String albumCover, String trackName, String url, String head, String name, String mineID, String className, String classhead, String classID) {
        this.categoryid = categoryid;
        this.ablumid = ablumid;
        this.trackId = trackId;
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.trackName = trackName;
        this.url = url;
        this.head = head;
        this.name = name;
        this.mineID = mineID;
        ClassName = className;
        Classhead = classhead;
        ClassID = classID;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }
}
