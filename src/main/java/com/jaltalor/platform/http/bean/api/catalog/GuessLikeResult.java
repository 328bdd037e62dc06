/*
 * Carries a plain album list directly under result.json, with no paging counters, unlike
 * AlbumListResult.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public class GuessLikeResult extends StatResult {

    private AlbumListPayload result;

    public AlbumListPayload getResult() {
        return result;
    }

    public class AlbumListPayload {
        private List<Album> json;

        public List<Album> getJson() {
            return json;
        }
    }

}
