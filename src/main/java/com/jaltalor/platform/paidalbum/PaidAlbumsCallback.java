/*
 * Receives the album list or an error text from BatchPaidAlbumsPresenter.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public interface PaidAlbumsCallback {
    void onSuccess(List<Album> albums);
    void onFailure(String errorMsg);
}
