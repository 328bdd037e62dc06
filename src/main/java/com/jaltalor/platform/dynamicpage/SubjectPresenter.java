/*
 * Fetches the subject categories for one category id from the search helper API and passes the
 * list or an error to PageView. Each request's subscription is registered with the shared
 * SubscriptionEnable.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCategoryResponse;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectPresenter {

    private final SubscriptionEnable subscriptions;
    private PageView view;

    public SubjectPresenter(SubscriptionEnable subscriptions, PageView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Defaults to 0; setCategoryId must be called before loadSubjects for any other id to be sent.
     */
    private int categoryId;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Reads categoryId at call time, so a later setCategoryId affects only later loads.
     */
    public void loadSubjects() {
        Subscription subscription = HttpServices.getSearchHelperApi()
                .getAllSubjectCategory(categoryId)
                .subscribeOnMainUI(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.error("AllSubjectTAG", "ViewModel onError", e);
                        // Transport errors give showError6 a null message, while an unsuccessful
                        // response passes its own message.
                        view.showError6(null);
                    }

                    @Override
                    public void onNext(Object data) {
                        handleResponse((ChannelCategoryResponse) data);
                    }

                    public void handleResponse(ChannelCategoryResponse response) {
                        if (!response.isSuccess()) {
                            view.showError6(response.getMsg());
                            return;
                        }
                        view.showSubjects(response.getResult().getCategorys());
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
