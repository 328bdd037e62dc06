/*
 * Fetches the full category list in one request and hands it to a CategoriesView. There is no
 * paging or stored state beyond the view. The subscription is registered with the shared
 * SubscriptionEnable.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.CategoryListResult;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class CategoriesPresenter {
    private final SubscriptionEnable subscriptions;
    private CategoriesView view;

    public CategoriesPresenter(SubscriptionEnable subscriptions, CategoriesView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Both failure paths call showError() with no message: a transport error and a response that
     * is not successful.
     */
    public void loadCategories() {
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().categoriesList().subscribeOnMainUI(
                new Observer<CategoryListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onNext(CategoryListResult data) {
                        handleResponse(data);
                    }

                    // On success the list from the result's json is passed through unchanged, with
                    // no null check, so the view must accept whatever the server returns.
                    public void handleResponse(CategoryListResult data) {
                        if (!data.isSuccess()) {
                            view.showError();
                            return;
                        }

                        List<CategoryListResult.CatalogItem> list =
                                data.getResult().getJson();
                        view.showCategories(list);
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
