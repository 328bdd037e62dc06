/*
 * Lists per-track play URLs under result.json, each entry with an id, a 24 m4a URL and a 64 URL.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

public class PaidTrackBatchResult extends StatResult {

    private Track24UrlPayload result;

    public Track24UrlPayload getResult() {
        return result;
    }

    public class Track24UrlPayload {
        private List<Track24Url> json;

        public List<Track24Url> getJson() {
            return json;
        }
    }

    /**
     * Ids are kept as strings here, while other beans in this package, such as CatalogItem and
     * Column, use int ids.
     */
    public class Track24Url {
        private String id;

        public String getId() {
            return id;
        }

        private String play_url_24_m4a;

        public String getPlayUrl24M4a() {
            return play_url_24_m4a;
        }

        private String play_url_64;

        public String getPlayUrl64() {
            return play_url_64;
        }
    }
}
