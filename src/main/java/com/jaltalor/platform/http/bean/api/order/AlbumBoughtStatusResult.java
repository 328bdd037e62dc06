/*
 * Reports purchase status as a list of items under result.json, each holding one has_bought flag
 * mapped by @SerializedName.
 */
package com.jaltalor.platform.http.bean.api.order;

import com.jaltalor.platform.http.bean.StatResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumBoughtStatusResult extends StatResult {

    private OrderPayload result;

    public OrderPayload getResult() {
        return result;
    }

    public class OrderPayload {
        private List<OrderItem> json;

        public List<OrderItem> getJson() {
            return json;
        }
    }

    public class OrderItem {
        /**
         * A missing key leaves the Java default of false, so an absent flag reads as not bought.
         */
        @SerializedName("has_bought")
        private boolean hasBought;

        public boolean isHasBought() {
            return hasBought;
        }
    }
}
