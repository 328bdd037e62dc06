/*
 * Serializable bean pairing an album id with a list of track pages; toString serializes the whole
 * object to JSON through JsonUtils2.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.io.Serializable;
import java.util.List;

public class DoobaListenBean implements Serializable {

    public String albumid;
    public List<Tracks> tracks;


    public DoobaListenBean(String albumid, List<Tracks> tracks) {
        this.albumid = albumid;
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing DoobaListenBean; it holds one
     * page number and its tracks.
     */
    public class Tracks{
        List<Track> trackList;
        public int page;

        public class Track{
            public String trackid, url;
            public boolean isDowload;
        }

    }
}
