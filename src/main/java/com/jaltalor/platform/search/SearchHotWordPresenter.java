/*
 * Loads hot search words for a category six at a time and cycles through their pages. It also
 * keeps the user's recent search keywords in local storage. loadHotWords requests pageIndex, then
 * takes the next pageIndex and the page count from the reply. loadNextPage advances pageIndex,
 * wrapping back to 1 after the last page, and then loads again. SearchHistory is created with the
 * presenter and read through getHistory.
 */
package com.jaltalor.platform.search;

import android.content.Context;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.search.HotWordResponse;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StringListStore;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class SearchHotWordPresenter {
    private final SubscriptionEnable subscriptions;

    private HotWordView view;

    private Context context;

    private SearchHistory history;

    private int categoryId;

    /**
     * The page asked for by the next load. After each successful reply it is overwritten with the
     * reply's offset.
     */
    private int pageIndex = 1;

    /**
     * Zero until the first successful reply, so a loadNextPage call before then sees pageIndex >=
     * 0 and resets to page 1.
     */
    private int maxPage;

    public SearchHotWordPresenter(SubscriptionEnable subscriptions, Context context, HotWordView view) {
        this.subscriptions = subscriptions;
        // Only the application context is kept here, while SearchHistory receives the context
        // exactly as it was passed in.
        this.context = context.getApplicationContext();
        this.view = view;
        this.history = new SearchHistory(context);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void loadHotWords() {
        Subscription subscription = HttpServices.ServiceAccessors.getSearchApi()
                .categoryHotWords(categoryId, pageIndex, 6)
                .subscribeOnMainUI(new Observer<HotWordResponse>() {

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil2.error("SearchViewModel", "loadSearchHotWords() ", throwable);
                        view.showFailure();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HotWordResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HotWordResponse response) {
                        if (!response.isSuccess()) {
                            view.showFailure();
                            return;
                        }
                        HotWordResponse.HotWordPage data = response.getResult().json;
                        pageIndex = data.getOffset();
                        // The page count is computed from the total and the per-page limit
                        // reported by the server, not from the 6 that was requested.
                        maxPage = DensityUtils.getPageCount(data.getTotal(), data.getLimit());
                        List<HotWordResponse.HotWord> result = data.getItems();
                        view.showHotWords(result);
                    }
                });

        subscriptions.addSubscription(subscription);
    }

    /**
     * Wraps around. With maxPage 4, pageIndex 3 becomes 4, and pageIndex 4 goes back to 1, so
     * repeated calls cycle through the hot words without end.
     */
    public void loadNextPage() {
        if (pageIndex >= maxPage) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        loadHotWords();
    }

    public SearchHistory getHistory() {
        return history;
    }

    // 搜索历史
    public static class SearchHistory {
        private final Context context;
        /**
         * Ordered most recent first. It is loaded once from StringListStore under
         * SearchHistoryKeys and written back after every change.
         */
        private List<String> keywords;

        public SearchHistory(Context context) {
            this.context = context;
            keywords = StringListStore.loadList(context, "SearchHistoryKeys");
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void addKeyword(String item) {
            // 已存在的直接移到前面
            keywords.remove(item);
            keywords.add(0, item);
            // 最多保存10条搜索历史
            if (keywords.size() > 10) {
                // subList keeps indexes 0 to 9, dropping the oldest entry at the end.
                keywords = keywords.subList(0, 10);
            }

            StringListStore.saveList(context, "SearchHistoryKeys", keywords);
        }

        public void removeKeyword(String item) {
            keywords.remove(item);
            StringListStore.saveList(context, "SearchHistoryKeys", keywords);
        }

        public void clearKeywords() {
            keywords.clear();
            StringListStore.saveList(context, "SearchHistoryKeys", keywords);
        }
    }
}
