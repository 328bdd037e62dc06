/*
 * Like PaidAlbumsResult, keeps its own code instead of extending StatResult, treats only 10000 as
 * success and lists tracks under result.json. Unlike it, this class exposes no message.
 */
package com.jaltalor.platform.http.bean.api.catalog.paid;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

public class PaidTracksResult {

    private int code;

    private TracksResult result;

    public TracksResult getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == 10000;
    }

    public class TracksResult {
        private List<Track> json;

        public List<Track> getJson() {
            return json;
        }
    }

}
