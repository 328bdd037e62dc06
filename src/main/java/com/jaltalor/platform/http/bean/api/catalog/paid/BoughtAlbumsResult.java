/*
 * Carries an unpaged album list under result.json. The wrapper and the list may each be null, so
 * check both before iterating.
 */
package com.jaltalor.platform.http.bean.api.catalog.paid;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public class BoughtAlbumsResult extends StatResult {

    private AlbumsPayload result;

    public AlbumsPayload getResult() {
        return result;
    }

    public class AlbumsPayload {
        private List<Album> json;

        public List<Album> getJson() {
            return json;
        }
    }

}
