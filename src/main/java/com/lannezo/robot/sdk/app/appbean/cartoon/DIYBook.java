/*
 * Bean with private fields and getters only, so nothing in this class sets its values; they come
 * from outside, for example through Java serialization, which Serializable allows.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import java.io.Serializable;

/** A book the family recorded (DIY), as the bookshelf page hands it over to be synced to this phone. */
public class DIYBook implements Serializable {
    private String bookName;
    private String url;
    private int bookId;
    private int audioId;

    public String getBookName() {
        return bookName;
    }

    public String getUrl() {
        return url;
    }

    public int getBookId() {
        return bookId;
    }

    public int getAudioId() {
        return audioId;
    }
}
