/*
 * Maps a track-list reply in which StatResult supplies the status fields. The list sits under
 * result, then json, then tracks, so callers read it through getResult().getJson().getTracks().
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumTrackListResponse extends StatResult {
    private TrackListResult result;

    public TrackListResult getResult() {
        return result;
    }

    public class TrackListResult {
        private TrackListBody json;

        public TrackListBody getJson() {
            return json;
        }
    }

    public class TrackListBody {
        @SerializedName("tracks")
        private List<Track> tracks;

        /**
         * Returns null, not an empty list, when the reply has no tracks key.
         */
        public List<Track> getTracks() {
            return tracks;
        }
    }
}
