/*
 * Screen that PurchasedAlbumsPresenter updates with load state, failures as exceptions, and bought
 * albums.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public interface PaidAlbumsView {
    void showLoadSuccessView();

    void showLoadFailedView(Exception e);

    void showAdapterView(List<Album> albums);
}
