/*
 * Requests a subject's content, filtered by the facet values the user has selected, and delivers
 * one list from it to a ListCallback. Selections are kept per facet id. When loadSubject builds
 * the request, they are joined into one comma-separated string and sent together with the app key,
 * device id and cached token. contentType, set before loading, picks which list of the returned
 * entity is passed to onItems.
 */
package com.jaltalor.platform.dynamicpage;

import android.util.SparseArray;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 主题
 */
public class SubjectPresenter2 {

    private SubscriptionEnable subscriptions;
    private ListCallback view;

    private String subjectId;
    private int page = 1;

    /**
     * Holds one selected value per facet id. Adding a value for a facet that already has one
     * replaces it, and removing drops that facet from the joined filter string.
     */
    private final SparseArray<String> selectedItems = new SparseArray<>();
    /**
     * 0 delivers audios, 1 delivers albums and 2 delivers pay albums; any other value delivers
     * nothing after a successful response.
     */
    private int contentType = 0;

    public SubjectPresenter2(SubscriptionEnable subscriptions, ListCallback view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void addSelectedItem(int facetId, String facetValueId) {
        selectedItems.put(facetId, facetValueId);
    }

    public void removeSelectedItem(int facetId) {
        selectedItems.remove(facetId);
    }

    public void loadSubject() {
        Subscription subscription = HttpServices.ServiceAccessors.getSearchHelperApi().getSubject(subjectId,
                joinSelectedItems(selectedItems), PlatformConfig.getInstance(StoragePaths.getContext()).getAppKey(),
                DeviceInfo.getDeviceId(StoragePaths.getContext()), UserCache.getCachedTokenKey()).subscribeOnMainUI(
                new Observer<AlbumEntityResponse>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil2.error("SubjectAudioTAG", "ViewModel onError", throwable);
                        // The failure is logged and reported with a null message, unlike the
                        // server-error path, which passes the server's message.
                        view.showError7(null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AlbumEntityResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AlbumEntityResponse response) {
                        if (!response.isSuccess()) {
                            view.showError7(response.getMsg());
                            return;
                        }
                        AlbumEntityResponse.AlbumEntity albumEntity = response.getResult().getEntity();
                        // When the view's matches check returns true for this entity, the response
                        // is dropped and no list is delivered.
                        if (view.matches(albumEntity)) {
                            return;
                        }
                        if (contentType == 0) {
                            view.onItems(albumEntity.getAudios());
                        } else if (contentType == 1) {
                            view.onItems(albumEntity.getAlbums());
                        } else if (contentType == 2) {
                            view.onItems(albumEntity.getPayAlbums());
                        }
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Joins the values in the order SparseArray stores them, which is ascending facet id, with
     * commas between them and none trailing. For example, {3: "a", 7: "b"} gives "a,b", and an
     * empty selection gives "".
     */
    private String joinSelectedItems(SparseArray<String> selectedItems) {
        int size = selectedItems.size();
        LogUtil2.error("SubjectAlbumFragment", "parseAttributes() size = ", size, selectedItems.toString());
        if (size == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Every value except the last gets a trailing comma, and the last is appended alone; this
        // is why size 0 must return early above.
        for (int i = 0; i < size - 1; i++) {
            sb.append(selectedItems.valueAt(i)).append(",");
        }
        sb.append(selectedItems.valueAt(size - 1));
        return sb.toString();
    }
}
