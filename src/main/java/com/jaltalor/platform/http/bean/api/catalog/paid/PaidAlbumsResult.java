/*
 * Stands apart from StatResult with its own code and message. Success means a code of exactly
 * 10000, and the album list sits under result.json.
 */
package com.jaltalor.platform.http.bean.api.catalog.paid;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public class PaidAlbumsResult {

    private int code;

    private String msg;

    public String getMsg() {
        return msg;
    }

    private AlbumsResult result;

    public AlbumsResult getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == 10000;
    }

    public class AlbumsResult {
        private List<Album> json;

        public List<Album> getJson() {
            return json;
        }
    }
}
