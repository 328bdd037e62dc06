/*
 * Carries one URL string directly under result, with no json wrapper, beside the inherited status
 * fields.
 */
package com.jaltalor.platform.http.bean.api.order;

import com.jaltalor.platform.http.bean.StatResult;

public class OrderInfoResult extends StatResult {

    private UrlResult result;

    public UrlResult getResult(){
        return result;
    }

    public class UrlResult {
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
