/*
 * Queries albums by keyword, category and a set of attribute filters, one page at a time. The
 * filters are kept in a SparseArray and encoded into one string per request. Results are routed by
 * loadMetadataAlbums at call time. If a MetadataView listener is set, each raw AlbumPage goes to
 * it. Otherwise the AlbumListView gets the first page or appended pages, plus a hideLoading signal
 * once the last page is reached. Changing the category resets paging, and loadNextPage advances
 * it.
 */
package com.jaltalor.platform.album;

import android.util.SparseArray;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.AlbumListResult;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class MetadataAlbumPresenter {
    private final SubscriptionEnable subscriptions;
    private AlbumListView view;
    private String keyword;
    /**
     * initialPage marks the first page. It is the page reset target and the value that makes a
     * response replace the list rather than append to it.
     */
    private int initialPage = 1, page = initialPage, categoryId;
    /**
     * Each int key holds at most one filter, so putting under an existing key replaces it.
     * SparseArray keeps the keys sorted, which fixes the order used when the filters are encoded.
     */
    private final SparseArray<MetadataListResult.AlbumAttribute> filters = new SparseArray<>();
    private int pageSize = 15;
    private MetadataView listener;

    public MetadataAlbumPresenter(SubscriptionEnable subscriptions, AlbumListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The page is reset only when the category actually changes. Setting the same id again keeps
     * the current page, and a later setPage call still overrides the reset.
     */
    public void setCategoryId(int categoryId) {
        if (this.categoryId != categoryId) {
            page = initialPage;
            this.categoryId = categoryId;
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void putFilter(int key, MetadataListResult.AlbumAttribute filter) {
        filters.put(key, filter);
    }

    public void removeFilter(int key) {
        filters.remove(key);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The observer is chosen when this method runs, so setListener must be called before it.
     */
    public void loadMetadataAlbums() {
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().metadataAlbums(keyword, encodeFilters(filters), categoryId, page, pageSize).subscribeOnMainUI(
                listener != null ? new Observer<AlbumListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(AlbumListResult data) {
                        handleResponse(data);
                    }

                    // The listener branch passes the transport error's message, or the server
                    // message, and hands over the whole page without paging logic.
                    public void handleResponse(AlbumListResult data) {
                        if (!data.isSuccess()) {
                            listener.showError(data.getMessage());
                            return;
                        }

                        AlbumListResult.AlbumPage page = data.getResult().getJson();
                        listener.showMetadata(page);
                    }
                } : new Observer<AlbumListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(null);
                    }

                    @Override
                    public void onNext(AlbumListResult data) {
                        handleResponse(data);
                    }

                    // Transport errors reach the view as showError(null). On success showLoading
                    // is called before the list update.
                    public void handleResponse(AlbumListResult data) {
                        if (!data.isSuccess()) {
                            view.showError(data.getMessage());
                            return;
                        }

                        view.showLoading();
                        AlbumListResult.AlbumPage page = data.getResult().getJson();
                        int pageNo = page.getCurrentPage();
                        // The page number comes from the response, not the field. A response for
                        // initialPage replaces the list, and any other page is appended; a null
                        // album list skips both calls.
                        if (pageNo == MetadataAlbumPresenter.this.initialPage) {
                            if (page.getAlbums() != null)
                                view.showAlbums(page.getAlbums());
                        } else {
                            if (page.getAlbums() != null)
                                view.appendAlbums(page.getAlbums());
                        }

                        // hideLoading fires when the current page reaches or passes the total, for
                        // example page 3 of 3 or page 4 of 3.
                        if (pageNo >= page.getTotalPage()) {
                            view.hideLoading();
                        }
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Each filter becomes key:value; in ascending key order. A single filter with key 19 and value
     * v gives "19:v;", and no filters give an empty string.
     */
    private String encodeFilters(SparseArray<MetadataListResult.AlbumAttribute> filters) {
        final int size = filters.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            MetadataListResult.AlbumAttribute attribute = filters.valueAt(i);
            sb.append(attribute.getAttrKey()).append(":").append(attribute.getAttrValue()).append(";");
        }
        return sb.toString();
    }

    /**
     * The page is incremented before the request, so the category reset in setCategoryId is what
     * returns paging to the start.
     */
    public void loadNextPage() {
        page++;
        loadMetadataAlbums();
    }

    public void setListener(MetadataView listener) {
        this.listener = listener;
    }

    public interface MetadataView {
        void showMetadata(AlbumListResult.AlbumPage data);

        void showError(String msg);
    }
}
