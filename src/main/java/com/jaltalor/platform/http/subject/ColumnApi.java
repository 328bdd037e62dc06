/*
 * Declares two GET endpoints for columns under api/fmxos/baseData: one pages through a single
 * column by id, the other fetches columns by ids together with the deviceId.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult;
import com.jaltalor.rxcore.Observable;

/**
 * Column lookups under api/jaltalor/baseData.
 */
public interface ColumnApi {

    /**
     * Returns the body typed as a String rather than a parsed bean, so the caller parses it.
     */
    @GetRequest(value = {"api/fmxos/baseData/v2ColumnsBrowse"})
    Observable<String> v2ColumnsBrowse(@Query2(value = "id") String id, @Query2(value = "page") int page, @Query2(value = "count") int count);

    @GetRequest(value = {"api/fmxos/baseData/v2ColumnsGetBatch"})
    Observable<ColumnBatchResult> v2ColumnsGetBatch(@Query2(value = "ids") String ids, @Query2(value = "deviceId") String deviceId);
}
