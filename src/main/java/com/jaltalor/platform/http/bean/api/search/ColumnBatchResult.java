/*
 * Holds a list of columns nested as result, then json, then columns. Each column has an id, a
 * title, a subtitle, an intro and three cover sizes. Only the cover choice has logic: getCoverUrl
 * returns the largest size that is non-empty.
 */
package com.jaltalor.platform.http.bean.api.search;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.StatResult;

import java.io.Serializable;
import java.util.List;

public class ColumnBatchResult extends StatResult {

    private ColumnResult result;

    public ColumnResult getResult() {
        return result;
    }

    public class ColumnResult {
        private ColumnList json;

        public ColumnList getJson() {
            return json;
        }
    }

    public class ColumnList {
        private List<Column> columns;

        public List<Column> getColumns() {
            return columns;
        }
    }

    public class Column implements Serializable {
        private int id;
        private String title;
        private String sub_title;
        private String cover_url_large;
        private String cover_url_middle;
        private String cover_url_small;
        private String intro;

        /**
         * Checks large, then middle, then small, treating null and empty strings alike through
         * TextUtils.isEmpty. For example, a null large and a middle of "m.jpg" gives "m.jpg". When
         * all three are empty it returns an empty string, never null.
         */
        public String getCoverUrl() {
            if (!TextUtils.isEmpty(cover_url_large)) return cover_url_large;
            if (!TextUtils.isEmpty(cover_url_middle)) return cover_url_middle;
            if (!TextUtils.isEmpty(cover_url_small)) return cover_url_small;
            return "";
        }

        public String getSubTitle() {
            return sub_title;
        }

        public String getIntro() {
            return intro;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

}
