/*
 * Holds hot search words under result.json, with total, offset and limit describing the page.
 * HotWord is a static nested class while the page classes are inner ones, and Gson maps hot_word
 * to searchWord.
 */
package com.jaltalor.platform.http.bean.search;

import com.jaltalor.platform.http.bean.StatResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWordResponse extends StatResult {
    private HotWordResult result;

    public HotWordResult getResult() {
        return result;
    }

    public static class HotWord {
        @SerializedName("hot_word")
        private String searchWord;

        public String getSearchWord() {
            return searchWord;
        }
    }

    public class HotWordResult {
        /**
         * A public field with no getter; read result.json directly and check it for null.
         */
        public HotWordPage json;
    }

    public class HotWordPage {
        private int total, offset, limit;
        private List<HotWord> items;

        public List<HotWord> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }
    }

}
