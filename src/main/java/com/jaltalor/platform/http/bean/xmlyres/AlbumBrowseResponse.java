package com.jaltalor.platform.http.bean.xmlyres;

import com.jaltalor.platform.http.bean.StatResult;

/**
 * An album page of api/jaltalor/baseData/albumsBrowse: {result:{json:AlbumDetail}}.
 */
public class AlbumBrowseResponse extends StatResult {
    private AlbumBrowseResult result;

    public AlbumBrowseResult getResult() {
        return result;
    }

    public class AlbumBrowseResult {
        private AlbumDetail json;

        public AlbumDetail getDetail() {
            return json;
        }
    }
}
