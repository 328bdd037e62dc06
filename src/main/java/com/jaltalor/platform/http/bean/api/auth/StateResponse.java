/*
 * Carries a single state string nested under result, beside the status fields inherited from
 * StatResult.
 */
package com.jaltalor.platform.http.bean.api.auth;

import com.jaltalor.platform.http.bean.StatResult;

public class StateResponse extends StatResult {

    private StateResult result;

    public StateResult getResult() {
        return result;
    }

    public class StateResult {
        private String state;

        public String getState() {
            return state;
        }
    }

}
