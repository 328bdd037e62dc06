/*
 * Reply with an image, a briefintro and an audiolist.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class StartingLineResult extends Result {
    public String image;
    public String briefintro;
    public List<AudiolInfo> audiolist;

    /**
     * Non-static inner class; duration is a long and day is a string.
     */
    public class AudiolInfo implements Serializable {
        public int id;
        public String name;
        public long duration;
        public String detail;
        public String url;
        public String day;
    }


}
