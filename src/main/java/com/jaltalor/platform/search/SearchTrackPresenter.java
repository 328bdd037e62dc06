/*
 * Searches tracks by keyword one page at a time and delivers them to a TrackListView. setKeyword
 * resets the page to 1, loadNextPage increments it, and every search reads the industry id from
 * TemporaryProperty at call time. Each reply's currentPage decides between replacing and appending
 * the list, and reaching totalPage signals the end.
 */
package com.jaltalor.platform.search;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.search.TrackSearchResponse;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SearchTrackPresenter {
    private final SubscriptionEnable subscriptions;
    private TrackListView view;

    private String keyword;
    /**
     * The requested page. Only setKeyword, setPage and loadNextPage change it; the response does
     * not.
     */
    private int page = 1;

    public SearchTrackPresenter(SubscriptionEnable subscriptions, TrackListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public SearchTrackPresenter setKeyword(String keyword) {
        this.page = 1;
        this.keyword = keyword;
        return this;
    }

    public void search() {
        String realKeyword = DensityUtils.formatKeyword(keyword);
        int industryId = TemporaryProperty.getInstance(StoragePaths.getContext()).getIndustryId();
        Subscription subscription = HttpServices.ServiceAccessors.getSearchApi().
                searchTracks(realKeyword, 1, page, industryId)
                .subscribeOnMainUI(new CommonObserver<TrackSearchResponse>() {
                    @Override
                    public void onNext(TrackSearchResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(String msg) {
                        // The observer's message is dropped, and the view receives null.
                        view.showError4(null);
                    }

                    public void handleResponse(TrackSearchResponse response) {
                        if (!response.isSuccess()) {
                            view.showError4(response.getMsg());
                            return;
                        }
                        view.showLoading3();
                        TrackSearchResponse.TrackPage page = response.getResult().getJson();
                        // With no page in the result, the list is set to null and the end is
                        // shown, so an empty search ends the list at once.
                        if (page == null) {
                            view.setTracks(null);
                            view.showEnd();
                            return;
                        }
                        // Replies at page 1 or below replace the list, so a fresh keyword search
                        // clears the previous tracks; later pages are appended.
                        if (page.getCurrentPage() <= 1) {
                            view.setTracks(page.getTracks());
                        } else {
                            view.appendTracks(page.getTracks());
                        }
                        // Only exact equality ends the list, for example page 5 of 5. loadNextPage
                        // keeps incrementing regardless.
                        if (page.getCurrentPage() == page.getTotalPage()) {
                            view.showEnd();
                        }
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadNextPage() {
        page++;
        search();
    }

    public void setPage(int page) {
        this.page = page;
    }
}
