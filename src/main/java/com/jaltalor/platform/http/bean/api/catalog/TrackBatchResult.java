/*
 * Lists per-track play URLs under result.json, each entry with a string id, a 64 URL and a 64 m4a
 * URL.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

public class TrackBatchResult extends StatResult {

    private TrackUrlPayload result;

    public TrackUrlPayload getResult() {
        return result;
    }

    public class TrackUrlPayload {
        private List<TrackUrl> json;

        public List<TrackUrl> getJson() {
            return json;
        }
    }

    /**
     * Shares the id and 64 URL with PaidTrackBatchResult.Track24Url, but has a 64 m4a variant in
     * place of the 24 m4a one.
     */
    public class TrackUrl {
        private String id;

        public String getId() {
            return id;
        }

        private String play_url_64;

        public String getPlayUrl64() {
            return play_url_64;
        }

        private String play_url_64_m4a;

        public String getPlayUrl64M4a() {
            return play_url_64_m4a;
        }
    }

}
