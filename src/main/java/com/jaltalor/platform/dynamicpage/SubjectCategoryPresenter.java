/*
 * Loads the subjects of one category for a SubjectCategoryView. After setCategoryId, and
 * optionally setPageSize, loadSubjects requests pageIndex. On success it shows the content,
 * replaces or appends items depending on the returned page number, and signals the end on the last
 * page.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.media.StyleListResponse;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryPresenter {

    private SubscriptionEnable subscriptions;
    private SubjectCategoryView view;
    private String categoryId;
    private int pageSize = 15;
    private int pageIndex = 1;

    public SubjectCategoryPresenter(SubscriptionEnable subscriptions, SubjectCategoryView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadSubjects() {
        final Subscription subscription = HttpServices.ServiceAccessors.getSearchHelperApi().getSubjectCategory(categoryId, pageIndex, pageSize).subscribeOnMainUI(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((StyleListResponse) o);
            }

            @Override
            public void onError(Throwable throwable) {
                // Request errors reach the view with a null message; unsuccessful responses pass
                // the server message.
                view.showError(null);
            }

            @Override
            public void onCompleted() {

            }

            public void handleResponse(StyleListResponse response) {
                if (!response.isSuccess()) {
                    view.showError(response.getMsg());
                    return;
                }
                // Content is shown before the list is checked, so a successful page with a null
                // list still switches to content.
                view.showContent();
                final StyleListResponse.StylePage stylePage = response.getResult().getPage();
                // Page 1 replaces the items and later pages append them. A null list skips both
                // but still reaches the end check below.
                if (stylePage.getPageNo() == 1) {
                    if (stylePage.getList() != null) {
                        view.showItems(stylePage.getList());
                    }
                } else {
                    if (stylePage.getList() != null) {
                        view.appendItems(stylePage.getList());
                    }
                }
                // E.g. page 3 of 3 ends the list; the end is signalled after the items are shown.
                if (stylePage.getPageNo() == stylePage.getTotalPage()) {
                    view.showEnd();
                }
            }
        });
        subscriptions.addSubscription(subscription);
    }
}
