/*
 * Adds and removes album subscriptions, checks whether one album is subscribed, and pages through
 * the user's subscribed albums through the price API. Each request first passes through
 * TokenManager.checkLogin, which may refresh a lapsed token, and only then builds the HTTP call,
 * whose handler runs on the main thread and whose Subscription joins the shared
 * SubscriptionEnable. Results go to the SubscribeCallback given at construction, except album
 * pages, which go to the AlbumListCallback of the latest load. Paging keeps lastUpdatedAt as its
 * cursor and loadGeneration to drop replies superseded by reloadSubscribeAlbums.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.history.CheckResponse;
import com.jaltalor.platform.http.bean.history.SubscribeAlbumsResponse;
import com.jaltalor.platform.http.bean.history.SubscribeStatusResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 订阅
 */

public class SubscribePresenter {

    private final SubscriptionEnable subscriptions;
    private SubscribeCallback view;
    /**
     * Remembered on each load so loadMore can reuse it; it is null until loadSubscribeAlbums first
     * runs.
     */
    private SubscribeCallback.AlbumListCallback albumListener;
    /**
     * While 0, the next reply counts as the first page. Only reloadSubscribeAlbums resets it to 0.
     */
    private long lastUpdatedAt = 0L;//分页游标：上一页最后一个专辑的更新时间
    /**
     * Each reload increments it. A load captures the value at its start, and a reply whose
     * captured value no longer matches is ignored. For example, a load starts at 0, a reload moves
     * the counter to 1, and the old reply then compares 0 with 1 and is dropped.
     */
    private int loadGeneration = 0;

    public SubscribePresenter(SubscriptionEnable subscriptions, SubscribeCallback view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * 添加订阅
     *
     * @param albumId 专辑id
     * @param tag     回调时原样返回
     */
    public void addSubscribe(String albumId, Object tag) {
        // The flag 1 is sent as the add action and makes isAdd true in every callback for this
        // request.
        subscribeAddOrDelete(albumId, 1, tag);
    }

    /**
     * 删除订阅
     *
     * @param albumId 专辑id
     * @param tag     回调时原样返回
     */
    public void removeSubscribe(String albumId, Object tag) {
        // The flag 0 selects removal, and every callback for this request reports isAdd as false.
        subscribeAddOrDelete(albumId, 0, tag);
    }

    /**
     * checkLogin is called here without a SubscriptionEnable, so a token refresh started by this
     * call is not registered with this presenter; only the subscribe request itself is.
     */
    private void subscribeAddOrDelete(final String albumId, final int isAdd, final Object tag) {
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                String packageId = PlatformConfig.getInstance(StoragePaths.getContext()).getPackageName();
                String deviceId = DeviceInfo.getDeviceId(StoragePaths.getContext());
                Subscription subscription = HttpServices.ServiceAccessors.getPriceApi()
                        .subscribeAddOrDelete(2, deviceId, packageId, accessToken, isAdd, albumId)
                        .subscribeOnMainUI(new Observer<CheckResponse>() {
                            @Override
                            public void onNext(CheckResponse response) {
                                handleCheckResponse(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network errors report failure with the original flag and tag,
                                // the same as a rejected reply, so the caller can match the
                                // outcome to its request.
                                view.onSubscribeFailure(isAdd == 1, tag);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            public void handleCheckResponse(CheckResponse response) {
                                // Success needs both the request-level success and the response's
                                // own success flag. If either is false, the call counts as a
                                // failure.
                                if (response.isRequestSuccess() && response.isSuccess()) {
                                    view.onSubscribeSuccess(isAdd == 1, tag);
                                    //添加/取消订阅后，发送消息，订阅数据更新
                                    SdkEventBus.getInstance().post(5, new RxEvent(isAdd, albumId));
                                } else {
                                    view.onSubscribeFailure(isAdd == 1, tag);
                                }
                            }

                        });
                subscriptions.addSubscription(subscription);
            }

            @Override
            public void onLoginFailure() {
                // A missing or unrefreshable login is reported the same way as a failed request.
                view.onSubscribeFailure(isAdd == 1, tag);
            }
        });
    }

    /**
     * 查询用户是否订阅该专辑（订阅状态）
     *
     * @param albumId 专辑id
     */
    public void checkHasSubscribe(final String albumId) {
        // Only a positive status produces onHasSubscribe. An unsubscribed album, a null map or a
        // missing entry produces no callback at all.
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                // The query uses the album id and the uid read from UserCache; the token passed to
                // onLoginSuccess is not sent.
                Subscription subscription = HttpServices.ServiceAccessors.getPriceApi()
                        .hasSubscribeAlbum(albumId, UserCache.getInstance().getAccessToken().getUid())
                        .subscribeOnMainUI(new Observer<SubscribeStatusResponse>() {
                            @Override
                            public void onNext(SubscribeStatusResponse response) {
                                handleStatusResponse(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The single null argument resolves to the String overload of
                                // onSubscribeFailure, not the (boolean, Object) one.
                                view.onSubscribeFailure(null);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            public void handleStatusResponse(SubscribeStatusResponse status) {
                                if (!status.isRequestSuccess()) {//请求不成功
                                    view.onSubscribeFailure(status.getMessage());
                                    return;
                                }
                                // The result maps album ids to status items, so the requested
                                // album is looked up by its id.
                                Map<String, SubscribeStatusResponse.SubscribeStatusItem> map = status.getResult().getJson();
                                if (map == null) return;
                                SubscribeStatusResponse.SubscribeStatusItem albumStatus = map.get(albumId);
                                if (albumStatus != null && albumStatus.isSubscribe()) {
                                    view.onHasSubscribe();
                                }
                            }
                        });
                subscriptions.addSubscription(subscription);
            }

            @Override
            public void onLoginFailure() {
                view.onSubscribeFailure(null);
            }
        });
    }

    /**
     * 加载订阅专辑
     *
     * @param listener 专辑列表回调
     */
    public void loadSubscribeAlbums(final SubscribeCallback.AlbumListCallback listener) {
        // The listener is stored for loadMore, and the generation is captured before any network
        // work starts.
        albumListener = listener;
        final int generation = loadGeneration;
        // Unlike the other requests, checkLogin gets this presenter's subscriptions here, so a
        // token refresh started by a page load is registered too.
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
                                    @Override
                                    public void onLoginSuccess(String accessToken) {
                                        String packageId = PlatformConfig.getInstance(StoragePaths.getContext()).getPackageName();
                                        String deviceId = DeviceInfo.getDeviceId(StoragePaths.getContext());
                                        // The current cursor is sent with the request, and its
                                        // value at reply time decides how the reply is delivered
                                        // below.
                                        Subscription subscription = HttpServices.ServiceAccessors.getPriceApi()
                                                .subscribeGetAlbumsByUid(2, deviceId, packageId, accessToken, lastUpdatedAt, 20)
                                                .subscribeOnMainUI(new CommonObserver<SubscribeAlbumsResponse>() {
                                                    @Override
                                                    public void onNext(SubscribeAlbumsResponse response) {
                                                        handleAlbumsResponse(response);
                                                    }

                                                    @Override
                                                    public void onError(String errMsg) {
                                                        // Transport errors go to the view rather than to the
                                                        // album listener.
                                                        view.onSubscribeFailure(errMsg);
                                                    }

                                                    public void handleAlbumsResponse(SubscribeAlbumsResponse albums) {
                                                        // Drops a reply from a load started before the
                                                        // latest reloadSubscribeAlbums, so a stale page can
                                                        // neither reach the listener nor move the cursor.
                                                        if (generation != loadGeneration) return;
                                                        if (!albums.isRequestSuccess()) {
                                                            view.onSubscribeFailure(albums.getMessage());
                                                            return;
                                                        }
                                                        SubscribeAlbumsResponse.SubscribeAlbumsPage page = albums.getResult().getJson();
                                                        // A missing page or album list still answers the
                                                        // listener with an empty list. The total is 0 only
                                                        // when the page itself is absent; for example, a
                                                        // page with a null list and totalCount 37 yields an
                                                        // empty list with 37.
                                                        if (page == null || page.getSubscribeAlbums() == null) {
                                                            int totalCount = page == null ? 0 : page.getTotalCount();
                                                            // A cursor of 0 means this is the first page and
                                                            // replaces the list; any other value means an
                                                            // appended page.
                                                            if (lastUpdatedAt == 0) {
                                                                listener.onGetSubscribe(Collections.<Album>emptyList(), totalCount);
                                                            } else {
                                                                listener.onGetSubscribeAdd(Collections.<Album>emptyList(), totalCount);
                                                            }
                                                            return;
                                                        }

                                                        List<Album> resources = page.getSubscribeAlbums();
                                                        // The listener is called before the cursor moves, so
                                                        // the first-or-append choice uses the cursor this
                                                        // request was sent with.
                                                        if (lastUpdatedAt == 0)
                                                            listener.onGetSubscribe(resources, page.getTotalCount());
                                                        else
                                                            listener.onGetSubscribeAdd(resources, page.getTotalCount());

                                                        // The cursor advances only on a non-empty page, to
                                                        // the last album's updatedAt. An empty page leaves
                                                        // it unchanged, so the next loadMore asks for the
                                                        // same position again.
                                                        if (!resources.isEmpty()) {
                                                            Album lastResource = resources.get(resources.size() - 1);
                                                            lastUpdatedAt = lastResource.getUpdatedAt();
                                                            LogUtil2.error("SubscribeTAG", "updatedAt", lastUpdatedAt);
                                                        }

                                                    }

                                                });
                                        subscriptions.addSubscription(subscription);
                                    }

                                    @Override
                                    public void onLoginFailure() {
                                        // Login failure reaches the view with a fixed
                                        // not-logged-in message, not the album listener.
                                        view.onSubscribeFailure("用户未登录！");
                                    }
                                }, subscriptions
        );
    }

    /**
     * Continues from the current cursor with the last listener. Calls made before a reply arrives
     * send the same cursor again.
     */
    public void loadMore() {
        loadSubscribeAlbums(albumListener);
    }

    /**
     * Both fields must change before loadSubscribeAlbums captures the generation. Resetting the
     * cursor sends the next reply to onGetSubscribe, and incrementing the counter makes any reply
     * still in flight be ignored.
     */
    public void reloadSubscribeAlbums(SubscribeCallback.AlbumListCallback listener) {
        lastUpdatedAt = 0;
        loadGeneration++;
        loadSubscribeAlbums(listener);
    }

}
