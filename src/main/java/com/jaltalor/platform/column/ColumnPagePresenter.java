/*
 * Loads a column's items page by page, 20 per request, and hands them to a ColumnPageView. load
 * starts at page 1, and loadNextPage asks for the page after the last one received. currentPage,
 * maxPage and totalCount are therefore shared state that is written only when a response arrives.
 * Each response comes back as a raw JSON string. parseResponse runs it through Gson with
 * ColumnItemDeserializer, which turns each item into a Track or an Album according to its kind
 * field.
 */
package com.jaltalor.platform.column;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.search.ColumnPageResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 专辑/音频展开列表
 */
public class ColumnPagePresenter {
    private final SubscriptionEnable subscriptions;
    private ColumnPageView view;

    private String columnId;
    /**
     * Paging state copied from the last successful response. Before any response, loadNextPage
     * evaluates 1 < 1 as false and refuses to load.
     */
    private int currentPage = 1;
    private int maxPage = 1;
    private int totalCount;

    public ColumnPagePresenter(SubscriptionEnable subscriptions, ColumnPageView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setView(ColumnPageView view) {
        this.view = view;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * Always restarts at page 1; the paging fields are overwritten once the reply comes back.
     */
    public void load() {
        loadPage(1);
    }

    private void loadPage(int page) {
        Subscription subscription =
                HttpServices.ServiceAccessors.getColumnApi()
                        .v2ColumnsBrowse(columnId, page, 20)
                        .subscribeOnMainUI(new CommonObserver<String>() {

                            @Override
                            public void onNext(String response) {
                                handleResponse(response);
                            }

                            public void handleResponse(String response) {
                                ColumnPageResponse columnPageResponse = parseResponse(response);
                                if (!columnPageResponse.isSuccess()) {
                                    view.showError(columnPageResponse.getMsg());
                                    return;
                                }
                                ColumnPageResponse.ColumnPage data = columnPageResponse.getResult().getData();
                                // The server's currentPage, maxPage and totalCount replace the
                                // local values, so paging follows what the server reports rather
                                // than the page number that was requested.
                                currentPage = data.getCurrentPage();
                                maxPage = data.getMaxPage();
                                totalCount = data.getTotalCount();
                                List<ColumnPageResponse.ColumnPageItem> list = data.getItems();
                                // Items whose kind matched none of the deserializer's cases carry
                                // null data and are dropped here. As a result, items can be
                                // shorter than list, and totalCount can exceed what is shown.
                                List<Object> items = new ArrayList<>(list.size());
                                for (ColumnPageResponse.ColumnPageItem item : list) {
                                    Object bean = item.getData();
                                    if (bean != null) {
                                        items.add(bean);
                                    }
                                }
                                view.showPage(items, currentPage, maxPage, totalCount);
                            }

                            @Override
                            public void onError(String msg) {
                                view.showError(msg);
                            }
                        });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Returns true and requests currentPage + 1 only while currentPage is below maxPage. For
     * example, with currentPage 2 and maxPage 3 it asks for page 3; once that reply sets
     * currentPage to 3, the next call returns false and sends nothing. Because currentPage changes
     * only on a reply, a second call made before then asks for the same page again.
     */
    public boolean loadNextPage() {
        if (currentPage < maxPage) {
            loadPage(currentPage + 1);
            return true;
        } else {
            // 已经到底了
            return false;
        }
    }

    private ColumnPageResponse parseResponse(String json) {
        // A new Gson is built on every parse with the item deserializer registered. Nested
        // ColumnPageItem values go through ColumnItemDeserializer, while the rest of the response
        // uses default mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(ColumnPageResponse.ColumnPageItem.class, new ColumnItemDeserializer()).create();
        return gson.fromJson(json, ColumnPageResponse.class);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public interface ColumnPageView<T> {
        void showError(String msg);

        void showPage(List<T> itemList, int currPage, int maxPage, int itemCount);
    }

    /**
     * Chooses the target class from the item's kind string. track and paid_track become Track, and
     * album and paid_album become Album, each parsed by a plain Gson from the same JSON object.
     * Any other kind returns an item with no data set.
     */
    public class ColumnItemDeserializer implements JsonDeserializer<ColumnPageResponse.ColumnPageItem> {

        @Override
        public ColumnPageResponse.ColumnPageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseItem(json, typeOfT, context);
        }

        public ColumnPageResponse.ColumnPageItem parseItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // 根据 kind 字段区分音频和专辑
            final String type = json.getAsJsonObject().get("kind").getAsString();
            ColumnPageResponse.ColumnPageItem item = new ColumnPageResponse.ColumnPageItem();
            switch (type) {
                case "track":
                case "paid_track":
                    item.setData(new Gson().fromJson(json, Track.class));
                    break;
                case "album":
                case "paid_album":
                    item.setData(new Gson().fromJson(json, Album.class));
                    break;
            }
            return item;
        }
    }

}
