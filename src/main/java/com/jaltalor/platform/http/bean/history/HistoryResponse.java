/*
 * Models play history as result.json.items, where each item pairs a track and its album with the
 * seconds played and an end time. Covers are reached through public fields, album.cover.large.url,
 * without getters, so any step along that path can be null.
 */
package com.jaltalor.platform.http.bean.history;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * 播放历史对象
 */
public class HistoryResponse extends StatResult {
    private HistoryResult result;

    public HistoryResult getResult() {
        return result;
    }

    public class HistoryResult {
        private HistoryPage json;

        public HistoryPage getJson() {
            return json;
        }
    }

    public class HistoryPage {
        private List<HistoryItem> items;

        public List<HistoryItem> getItems() {
            return items;
        }
    }

    public class HistoryItem {
        private HistoryTrack track;
        private HistoryAlbum album;
        /**
         * Returned unchanged by getPlayedSecs; nothing here converts it.
         */
        private int played_secs;
        /**
         * A long that getEndedAt returns as is, with no unit conversion.
         */
        private long ended_at;

        public HistoryAlbum getAlbum() {
            return album;
        }

        public HistoryTrack getTrack() {
            return track;
        }

        public int getPlayedSecs() {
            return played_secs;
        }

        public long getEndedAt() {
            return ended_at;
        }
    }

    public class HistoryTrack {
        private long id; // 声音id
        private String title;
        private int duration;

        public String getTitle() {
            return title;
        }

        public int getDuration() {
            return duration;
        }

        public long getId() {
            return id;
        }
    }

    public class HistoryAlbum {
        /**
         * Public and without a getter: read cover.large.url directly, checking cover and large for
         * null first.
         */
        public HistoryCover cover;
        private long id; // 专辑id
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public class HistoryCover {
        public HistoryImage large;
    }

    public class HistoryImage {
        public String url;
    }
}
