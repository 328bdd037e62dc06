/*
 * Returns a single order number string under result.json. Its snake_case field name doubles as the
 * response key.
 */
package com.jaltalor.platform.http.bean.api.order;

import com.jaltalor.platform.http.bean.StatResult;

public class AllPaidAlbumsResult extends StatResult {

    private OrderNumberPayload result;

    public OrderNumberPayload getResult() {
        return result;
    }

    public class OrderNumberPayload {
        private OrderNumber json;

        public OrderNumber getJson() {
            return json;
        }
    }

    public class OrderNumber {
        private String xima_order_no;

        public String getXimaOrderNo() {
            return xima_order_no;
        }
    }

}
