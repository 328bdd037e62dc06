/*
 * Models a page of subscribed albums: the status result holds a SubscribeResult, whose
 * SubscribePage lists AlbumEntity items from AlbumEntityResponse, so both replies share one album
 * shape and one key scheme.
 */
package com.jaltalor.platform.http.bean.response.media;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * The response of requesting a page of album entities.
 */

public class AlbumSubscribeResponse extends StatResult {

    private SubscribeResult result;

    public SubscribeResult getResult() {
        return result;
    }

    public class SubscribeResult {
        private SubscribePage page;

        public SubscribePage getPage() {
            return page;
        }
    }

    public class SubscribePage {
        private List<AlbumEntityResponse.AlbumEntity> list;

        public List<AlbumEntityResponse.AlbumEntity> getList() {
            return list;
        }
    }
}
