/*
 * Searches albums by keyword one page at a time and feeds the results to an AlbumListView.
 * setKeyword resets the page to 1, and loadNextPage increments it and searches again. Each reply's
 * own currentPage decides whether the view's list is replaced or appended. The industry id is read
 * from TemporaryProperty on every search, unless searchAlbums is called with one directly.
 */
package com.jaltalor.platform.search;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.search.AlbumSearchResponse;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SearchAlbumPresenter {
    private final SubscriptionEnable subscriptions;
    private AlbumListView view;

    private String keyword;
    /**
     * The page requested by the next search. Only setKeyword, setPage and loadNextPage change it;
     * the response never does.
     */
    private int page = 1;

    public SearchAlbumPresenter(SubscriptionEnable subscriptions, AlbumListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public SearchAlbumPresenter setKeyword(String keyword) {
        this.page = 1;
        this.keyword = keyword;
        return this;
    }

    public void search() {
        searchAlbums(TemporaryProperty.getInstance(StoragePaths.getContext()).getIndustryId());
    }

    public void searchAlbums(int industryId) {
        String realKeyword = DensityUtils.formatKeyword(keyword);
        Subscription subscription = HttpServices.ServiceAccessors.getSearchApi().
                searchAlbums(realKeyword, 1, page, industryId)
                .subscribeOnMainUI(new CommonObserver<AlbumSearchResponse>() {
                    @Override
                    public void onNext(AlbumSearchResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(String msg) {
                        // The observer's error message is not passed on; the view receives null.
                        view.showError9(null);
                    }

                    public void handleResponse(AlbumSearchResponse response) {
                        if (!response.isSuccess()) {
                            view.showError9(response.getMsg());
                            return;
                        }
                        view.showLoading6();
                        AlbumSearchResponse.AlbumPage page = response.getResult().getJson();
                        // A missing page is treated as an empty, finished result: the list is
                        // cleared with null and the end is shown.
                        if (page == null) {
                            view.setAlbums(null);
                            view.showEnd();
                            return;
                        }
                        // A reply at page 1 or below replaces the list, and any later page
                        // appends. A new keyword search, which starts from page 1, therefore
                        // clears earlier results.
                        if (page.getCurrentPage() <= 1) {
                            view.setAlbums(page.getAlbums());
                        } else {
                            view.appendAlbums(page.getAlbums());
                        }
                        // The end is shown only on exact equality, for example currentPage 3 of
                        // totalPage 3. loadNextPage does not perform this check itself.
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
