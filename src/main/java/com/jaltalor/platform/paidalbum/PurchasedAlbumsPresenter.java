/*
 * Shows the albums the logged-in user has bought. loadBoughtAlbums first confirms login through
 * TokenManager, then calls loadAlbumsWithToken with the token it gets. A failed login reaches the
 * view as a NotLoginException, and no album request is made. Results and failures are mapped onto
 * PaidAlbumsView, with each kind of failure wrapped in its own exception type.
 */
package com.jaltalor.platform.paidalbum;

import android.app.Application;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.paid.BoughtAlbumsResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.NotLoginException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PurchasedAlbumsPresenter {

    private final SubscriptionEnable subscriptions;
    private PaidAlbumsView view;
    public PurchasedAlbumsPresenter(SubscriptionEnable subscriptions, PaidAlbumsView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void loadBoughtAlbums() {
        TokenManager.LoginCallback callback = new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                loadAlbumsWithToken(token);
            }

            @Override
            public void onLoginFailure() {
                view.showLoadFailedView(new NotLoginException("用户未登录！"));
            }
        };
        TokenManager.checkLogin(callback, subscriptions);
    }

    /**
     * Can be called directly when a token is already known; the uid sent is read from the cached
     * user profile and turned into text with String.valueOf.
     */
    public void loadAlbumsWithToken(String token) {
        int campaignId = 2;
        Application application = StoragePaths.getApplication();
        Subscription subscription = HttpServices.getOpenPayApi().openPayGetBoughtAlbums(campaignId,
                DeviceInfo.getDeviceId(application),
				PlatformConfig.getInstance(application).getPackageName(), token, String.valueOf(UserCache.getInstance().getProfile().getUid()))
                .subscribeOnMainUI(new CommonObserver<BoughtAlbumsResult>() {
                    @Override
                    public void onNext(BoughtAlbumsResult result) {
                        // A server rejection becomes a ServerException carrying the server's
                        // message, while transport errors below become a JaltalorException.
                        if (!result.isSuccess()) {
                            view.showLoadFailedView(new ServerException(result.getMessage()));
                            return;
                        }
                        // The view switches to its success state before it receives the album
                        // list.
                        view.showLoadSuccessView();
                        List<Album> data = result.getResult().getJson();
                        view.showAdapterView(data);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.showLoadFailedView(new JaltalorException(errorMsg));
                    }
                });
        // Registered with the owner's SubscriptionEnable so the request can be cancelled with the
        // owner's other work.
        subscriptions.addSubscription(subscription);
    }
}
