/*
 * Gson model of one browsed column page, in which an outer result wraps a json object that holds
 * the paging counters and the item list. Callers reach the items through
 * getResult().getData().getItems(). Each item's data is typed as Object, and setData can replace
 * it.
 */
package com.jaltalor.platform.http.bean.api.search;

import com.google.gson.annotations.SerializedName;
import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * A page of a column (api/fmxos/baseData/v2ColumnsBrowse): {result:{json:{current_page,
 * total_page, total_count, items:[{kind, ...track or album...}]}}}.
 */
public class ColumnPageResponse extends StatResult {
    private ColumnPageResult result;

    public ColumnPageResult getResult() {
        return result;
    }

    public class ColumnPageResult {
        private ColumnPage json;

        public ColumnPage getData() {
            return json;
        }
    }

    public class ColumnPage {
        @SerializedName("current_page")
        private int currentPage;
        @SerializedName("total_page")
        private int maxPage;
        @SerializedName("total_count")
        private int totalCount;
        private List<ColumnPageItem> items;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getMaxPage() {
            return maxPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<ColumnPageItem> getItems() {
            return items;
        }
    }

    /** One item of the page: a track or an album, by its kind (see ColumnPagePresenter). */
    public static class ColumnPageItem {
        /**
         * Typed as Object so that one list can hold both tracks and albums; setData replaces it.
         */
        private Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
