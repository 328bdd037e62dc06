/*
 * Loads the albums the user has bought through a purchased-albums presenter and hands them to the
 * caller converted to the SDK album type. The presenter reports through a view. The list arrives
 * in showAdapterView and failures arrive in showLoadFailedView, while the load-success notice is
 * ignored. cancel() clears the container that the presenter was given.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.paidalbum.PaidAlbumsView;
import com.jaltalor.platform.paidalbum.PurchasedAlbumsPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.album.AlbumDetailRequest;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class BoughtAlbumRequest implements XmlyRequest, BoughtAlbum {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    private PurchasedAlbumsPresenter boughtAlbumLoader;

    public XmlyRequest getBoughtAlbums(final XmlyToken token, final BoughtAlbumCallback callback) {
        // The presenter and its view are built on the first call only. Later calls reuse them, so
        // results keep going to the callback passed on that first call.
        if (boughtAlbumLoader == null) {
            boughtAlbumLoader = new PurchasedAlbumsPresenter(subscriptions, new PaidAlbumsView() {
                @Override
                public void showAdapterView(List<Album> albums) {
                    ArrayList result = AlbumConverter.convertList(new AlbumDetailRequest.AlbumConverter(), albums);
                    callback.onBoughtAlbumSuccess(result);
                }

                @Override
                public void showLoadSuccessView() {// ignore

                }

                @Override
                public void showLoadFailedView(Exception e) {
                    callback.onBoughtAlbumFailure(e);
                }
            });
        }
        // With no token the presenter loads on its own terms, and with a token it is given that
        // token's string instead.
        if (token == null) {
            boughtAlbumLoader.loadBoughtAlbums();
        } else {
            boughtAlbumLoader.loadAlbumsWithToken(token.getToken());
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
