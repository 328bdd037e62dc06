/*
 * Reuses the inherited status fields but counts only a code of exactly 1 as success.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;

public class ValidateResult extends StatResult {

    @Override
    public boolean isSuccess() {
        return getCode() == 1;
    }

}
