/*
 * Wraps an album-detail reply: StatResult supplies the status fields, and the AlbumDetail sits
 * under result, then json.
 */
package com.jaltalor.platform.http.bean.xmlyres;

import com.jaltalor.platform.http.bean.StatResult;

public class AlbumDetailResponse extends StatResult {
    private AlbumDetailResult result;

    public AlbumDetailResult getResult() {
        return result;
    }

    public class AlbumDetailResult {
        private AlbumDetail json;

        public AlbumDetail getJson() {
            return json;
        }
    }
}
