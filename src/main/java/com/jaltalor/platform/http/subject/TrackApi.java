/*
 * Declares GET endpoints that fetch several tracks in one call, free or paid. They live under the
 * jaltalor_sdk path rather than api/, though still relative to the shared base URL.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.api.catalog.PaidTrackBatchResult;
import com.jaltalor.platform.http.bean.api.catalog.TrackBatchResult;
import com.jaltalor.rxcore.Observable;

public interface TrackApi {

    /**
     * ids holds several track ids in one string. replaceJaltalorCommonParam is sent unchanged.
     */
    @GetRequest(value = {"jaltalor_sdk/tracks/get_batch"})
    Observable<TrackBatchResult> getBurlBatch(@Query2(value = "ids") String ids, @Query2(value = "app_key") String app_key, @Query2(value = "client_os_type") int client_os_type, @Query2(value = "device_id") String device_id, @Query2(value = "replaceJaltalorCommonParam") String replaceJaltalorCommonParam, @Query2(value = "clientOsType") int clientOsType, @Query2(value = "sn") String sn, @Query2(value = "version") String version, @Query2(value = "deviceId") String deviceId);

    /**
     * Takes the same parameters as getBurlBatch, plus access_token after device_id. Both methods
     * send the OS type and device id twice, once in snake_case as client_os_type and device_id and
     * once in camelCase as clientOsType and deviceId, so callers fill both pairs.
     */
    @GetRequest(value = {"jaltalor_sdk/open_pay/batch_get_paid_tracks"})
    Observable<PaidTrackBatchResult> getPaidBurlBatch(@Query2(value = "ids") String ids, @Query2(value = "app_key") String app_key, @Query2(value = "client_os_type") int client_os_type, @Query2(value = "device_id") String device_id, @Query2(value = "access_token") String access_token, @Query2(value = "replaceJaltalorCommonParam") String replaceJaltalorCommonParam, @Query2(value = "clientOsType") int clientOsType, @Query2(value = "sn") String sn, @Query2(value = "version") String version, @Query2(value = "deviceId") String deviceId);
}
