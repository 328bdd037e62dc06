/*
 * Fetches a batch of columns for the ids held in columnIds, sending the device id along, and
 * reports either the first returned column or an error to a ColumnView. setColumnIds must be
 * called before loadColumns, because the request reads the field at the moment it is built.
 */
package com.jaltalor.platform.column;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 专辑/音频列表
 */

public class ColumnPresenter {

    private final SubscriptionEnable subscriptions;
    private final ColumnView view;

    /**
     * Sent unchanged as one string to v2ColumnsGetBatch.
     */
    private String columnIds;

    public ColumnPresenter(SubscriptionEnable subscriptions, ColumnView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setColumnIds(String columnIds) {
        this.columnIds = columnIds;
    }

    public void loadColumns() {
        Subscription subscription = HttpServices.ServiceAccessors.getColumnApi()
                .v2ColumnsGetBatch(columnIds, DeviceInfo.getDeviceId(StoragePaths.getContext()))
                .subscribeOnMainUI(new CommonObserver<ColumnBatchResult>() {
                    @Override
                    public void onNext(ColumnBatchResult response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ColumnBatchResult response) {
                        // A response flagged as unsuccessful is reported with its own message, and
                        // nothing is loaded.
                        if (!response.isSuccess()) {
                            view.showError(response.getMsg());
                            return;
                        }
                        ColumnBatchResult.ColumnList data = response.getResult().getJson();
                        // Only element 0 of the returned column list reaches the view; any further
                        // columns in the batch are ignored.
                        view.onColumnLoaded(data.getColumns().get(0));
                    }

                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface ColumnView {

        void showError(String msg);

        void onColumnLoaded(ColumnBatchResult.Column columnBatchItem);
    }
}
