/*
 * Carries a flat list of categories under result.json, each with an id, a name and a large cover
 * URL mapped from snake_case keys.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListResult extends StatResult {

    private CatalogPayload result;

    public CatalogPayload getResult() {
        return result;
    }

    public class CatalogPayload {
        private List<CatalogItem> json;

        public List<CatalogItem> getJson() {
            return json;
        }
    }

    /**
     * Declared static, unlike the payload wrapper, so items can be created without an enclosing
     * CategoryListResult instance.
     */
    public static class CatalogItem {
        @SerializedName("cover_url_large")
        private String coverUrlLarge;

        public String getCoverUrlLarge() {
            return coverUrlLarge;
        }

        @SerializedName("category_name")
        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }

        private int id;

        public int getId() {
            return id;
        }
    }

}
