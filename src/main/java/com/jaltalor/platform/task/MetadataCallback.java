/*
 * Receives the loaded metadata categories, or a failure message that can be null.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;

import java.util.List;

public interface MetadataCallback {

    void onSuccess(List<MetadataListResult.Category> items);

    void onFailure(String msg);
}
