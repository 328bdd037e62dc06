/*
 * Fetches the metadata category list for an album and forwards it to a MetadataCallback on the
 * main thread. The subscription is registered in the supplied SubscriptionEnable, which controls
 * its lifecycle.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 元数据加载，订阅交由 SubscriptionEnable 管理
 */
public class MetadataLoader {

    private MetadataCallback callback;

    private final SubscriptionEnable subscriptionEnable;

    public MetadataLoader(SubscriptionEnable subscriptionEnable, MetadataCallback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void loadMetadata(String albumId) {
        Subscription subscribe = HttpServices.ServiceAccessors.getAlbumApi().metadataList(albumId).subscribeOnMainUI(new Observer<MetadataListResult>() {
            @Override
            public void onNext(MetadataListResult t) {
                handleResult(t);
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors pass a null message, while server-side failures below pass the
                // server's message, so callers must handle both.
                callback.onFailure((String)null);
            }

            public void handleResult(MetadataListResult result) {
                if (!result.isSuccess()) {
                    callback.onFailure(result.getMessage());
                    return;
                }
                // No null or empty check is made here; onSuccess gets whatever getJson() returns.
                List<MetadataListResult.Category> items = result.getResult().getJson();
                callback.onSuccess(items);
            }

            @Override
            public void onCompleted() {
            }
        });
        subscriptionEnable.addSubscription(subscribe);
    }
}
