/*
 * Fetches "guess you like" albums for the device and shows them in a GuessLikeView. The path is
 * chosen from the special-industry flag in TemporaryProperty. The plain path requests pageSize
 * albums and shows them. The special path requests twice as many, keeps only albums whose type is
 * 6, and shows them if there are at least minCount. If there are fewer, it builds a
 * MetadataAlbumPresenter with a fixed filter, keyword and category and adapts its AlbumListView
 * callbacks to the same GuessLikeView. Every failure ends in showEmpty.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.GuessLikeResult;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class GuessLikePresenter {
    private final SubscriptionEnable subscriptions;
    private GuessLikeView view;
    private int pageSize = 3;
    private boolean paidOnly = false;
    /**
     * minCount starts equal to the default pageSize of 3.
     */
    private int minCount = pageSize;

    public GuessLikePresenter(SubscriptionEnable subscriptions, GuessLikeView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * This also resets minCount to the new size, so a custom threshold must be set with
     * setMinCount after any setPageSize call.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        this.minCount = pageSize;
    }

    public void setPaidOnly(boolean paidOnly) {
        this.paidOnly = paidOnly;
    }

    /**
     * 最小专辑数量阈值
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    /**
     * The flag is read on every call, so the path can change between loads.
     */
    public void loadGuessLikeAlbums() {
        TemporaryProperty tempProp = TemporaryProperty.getInstance(StoragePaths.getContext());
        if (tempProp.isSpecialIndustry()) {
            // 获取推荐专辑 → 筛选 albumType=6 → 不足时用元数据补充
            loadFilteredGuessLike();
        } else {
            // 直接获取猜你喜欢
            Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().v2AlbumsGuessLike(2, DeviceInfo.getDeviceId(StoragePaths.getContext()), pageSize, paidOnly)
                    .subscribeOnMainUI(new CommonObserver<GuessLikeResult>() {
                        @Override
                        public void onError(String msg) {
                            view.showEmpty();
                        }

                        @Override
                        public void onNext(GuessLikeResult data) {
                            handleResponse(data);
                        }

                        // An unsuccessful response and a null album list both end in showEmpty,
                        // but an empty non-null list is passed to showAlbums.
                        public void handleResponse(GuessLikeResult data) {
                            if (!data.isSuccess()) {
                                view.showEmpty();
                                return;
                            }

                            List<Album> list = data.getResult().getJson();
                            if (null == list) {
                                view.showEmpty();
                                return;
                            }

                            view.showAlbums(list);
                        }
                    });
            subscriptions.addSubscription(subscription);
        }
    }

    /**
     * With pageSize 3 this asks for 6 albums, so that enough remain after filtering by type.
     */
    private void loadFilteredGuessLike() {
        // 请求两倍数量的猜你喜欢，筛选 albumType=6，不足 minCount 时调用元数据补充
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi()
                .v2AlbumsGuessLike(2, DeviceInfo.getDeviceId(StoragePaths.getContext()), pageSize * 2, paidOnly)
                .subscribeOnMainUI(new CommonObserver<GuessLikeResult>() {
                    @Override
                    public void onError(String msg) {
                        view.showEmpty();
                    }

                    @Override
                    public void onNext(GuessLikeResult data) {
                        handleResponse(data);
                    }

                    public void handleResponse(GuessLikeResult data) {
                        if (!data.isSuccess()) {
                            view.showEmpty();
                            return;
                        }

                        List<Album> list = data.getResult().getJson();
                        if (null == list) {
                            view.showEmpty();
                            return;
                        }

                        // 筛选 albumType=6 的专辑
                        List<Album> filtered = new ArrayList<>();
                        // The loop keeps the server order and drops every album whose type is not
                        // 6.
                        for (Album album : list) {
                            if (album.getAlbumType() == 6) {
                                filtered.add(album);
                            }
                        }

                        // The threshold is read from the field at response time. With minCount 3,
                        // finding 3 or more shows them; finding 2 discards them and shows only the
                        // fallback result.
                        if (filtered.size() >= GuessLikePresenter.this.minCount) {
                            view.showAlbums(filtered);
                        } else {
                            // 不足时使用元数据接口补充
                            loadMetadataFallback(1);
                        }
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Each call builds a fresh MetadataAlbumPresenter that shares this presenter's subscriptions.
     * It has no MetadataView listener, so its results flow through the adapter view below.
     */
    private void loadMetadataFallback(int page) {
        // 复用 MetadataAlbumPresenter 查询补充专辑
        MetadataAlbumPresenter metadataPresenter = new MetadataAlbumPresenter(subscriptions,
                new AlbumListView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void showError(String msg) {
                        view.showEmpty();
                    }

                    // A null or empty list becomes showEmpty, and anything else replaces the shown
                    // albums.
                    @Override
                    public void showAlbums(List<Album> list) {
                        if (list == null || list.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showAlbums(list);
                        }
                    }

                    // An appended page is also shown as a replacement, because GuessLikeView has
                    // no append method.
                    @Override
                    public void appendAlbums(List<Album> list) {
                        if (list == null || list.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showAlbums(list);
                        }
                    }

                    @Override
                    public void hideLoading() {
                    }
                });

        // 设置筛选条件
        MetadataListResult.AlbumAttribute filter = new MetadataListResult.AlbumAttribute();
        // The filter pairs attribute key 19 with a fixed value string.
        filter.setAttrKey(19);
        filter.setAttrValue("故事");

        // The key -1 is only the slot in the presenter's filter map; the encoded filter carries
        // attrKey 19.
        metadataPresenter.putFilter(-1, filter);
        metadataPresenter.setKeyword("6");
        // setCategoryId(1) resets the presenter's page to 1, so setPage must follow it for the
        // requested page to take effect.
        metadataPresenter.setCategoryId(1);
        metadataPresenter.setPageSize(pageSize);
        metadataPresenter.setPage(page);
        metadataPresenter.loadMetadataAlbums();
    }

}
