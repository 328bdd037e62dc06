/*
 * Holds one page of paid tracks under result.json, with a total count, page count and current page
 * beside the track list. The fields keep snake_case names without @SerializedName, so the field
 * names themselves act as the response keys; renaming a field would change which key is read.
 */
package com.jaltalor.platform.http.bean.api.catalog.paid;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

public class PaidAlbumTracksResult extends StatResult {

    private PaidTracksPayload result;

    public PaidTracksPayload getResult() {
        return result;
    }

    public class PaidTracksPayload {
        private PaidTracksPage json;

        public PaidTracksPage getJson() {
            return json;
        }
    }

    public class PaidTracksPage {

        private int total_count;

        public int getTotalCount() {
            return total_count;
        }

        private int total_page;

        public int getTotalPage() {
            return total_page;
        }

        private int current_page;

        public int getCurrentPage() {
            return current_page;
        }

        private List<Track> paid_tracks;

        public List<Track> getPaidTracks() {
            return paid_tracks;
        }
    }

}
