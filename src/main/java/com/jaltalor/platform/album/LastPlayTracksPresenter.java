/*
 * Requests the tracks a user last played through the billing API and hands them to a LastPlayView.
 * The user id and session id are stored through chained setters and read when loadLastPlayTracks
 * runs. The subscription is registered with the shared SubscriptionEnable.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumTrackListResponse;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 用户最后播放过的曲目Presenter层
 */

public class LastPlayTracksPresenter {
    private final SubscriptionEnable subscriptions;
    private LastPlayView view;
    private String userId;
    private String sessionId;

    public LastPlayTracksPresenter(SubscriptionEnable subscriptions, LastPlayView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Returns this so that setUserId and setSessionId can be chained before the load.
     */
    public LastPlayTracksPresenter setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public LastPlayTracksPresenter setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Sends whatever ids are currently stored, so both setters must run first.
     */
    public void loadLastPlayTracks() {
        Subscription subscription = HttpServices.ServiceAccessors.getBillingApi().tracksGetLastPlayTracks(userId, sessionId).subscribeOnMainUI(
                new Observer<AlbumTrackListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onNext(AlbumTrackListResponse data) {
                        handleResponse(data);
                    }

                    // Errors carry no message, and on success the track list body from the
                    // result's json goes to showTracks unchanged.
                    public void handleResponse(AlbumTrackListResponse data) {
                        if (!data.isSuccess()) {
                            view.showError();
                            return;
                        }

                        view.showTracks(data.getResult().getJson());
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
