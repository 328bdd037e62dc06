/*
 * Uploads batches of track records and play histories to two remote services, tagging each with a
 * bunch id, the cached token key, the device id and the package name, and reports the outcome
 * through an UploadCallback. A reply that reports failure gives onResult with isException false
 * and a fixed message, a transport error gives onResult with isException true and the error text,
 * and success gives onSuccess. toJson is a separate helper that serializes an object with Gson.
 */
package com.jaltalor.platform.http.helper;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.extra.ExtraResponse;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class StatisticsUploadHelper {

    public interface UploadCallback {

        void onSuccess();

        void onResult(boolean isException, String result);
    }

    /**
     * trackRecords is sent as a ready-made string, for example one produced by toJson, and the app
     * key and a constant 2 follow it in the request.
     */
    public static void uploadTrackRecords(final String trackRecords, final String bunchId, final UploadCallback callback) {
        HttpServices.Api.getStatisticsService().trackBatchRecords(UserCache
                .getCachedTokenKey(), bunchId, DeviceInfo.getDeviceId(StoragePaths.getApplication()), PlatformConfig.getInstance
                (StoragePaths.getApplication()).getPackageName(), trackRecords, PlatformConfig.getInstance(StoragePaths.getApplication
        ()).getAppKey(), 2).subscribeOnMainUI(new Observer<ExtraResponse>() {

            /**
             * 对上报回来的结果集进行处理
             *
             * @param result 结果
             */
            @Override
            public void onNext(ExtraResponse result) {
                if (!result.isSuccess()) {
                    callback.onResult(false, "LocalService Error!");
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil2.debug("StatisticsUploadHelper", "onError()", e);
                // A null throwable still produces a message, ending in the word null, instead of
                // throwing.
                callback.onResult(true, "onError()   " + (e != null ? e.getMessage() : "null"));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Uses the same reporting scheme as uploadTrackRecords, but its failure message names
     * uploadPlayHistory so the two uploads can be told apart.
     */
    public static void uploadPlayHistory(final String playHistories, final String bunchId, final UploadCallback callback) {
        HttpServices.Api.getBillingService().playHistoryBatchUpload(bunchId,
                UserCache.getCachedTokenKey(),
                playHistories,
                PlatformConfig.getInstance(StoragePaths.getApplication()).getPackageName(),
                DeviceInfo.getDeviceId(StoragePaths.getApplication()),
                2
        ).subscribeOnMainUI(new Observer<ExtraResponse>() {
            @Override
            public void onNext(ExtraResponse extraResponse) {
                if (!extraResponse.isSuccess()) {
                    callback.onResult(false, "uploadPlayHistory LocalService Error!");
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil2.debug("StatisticsUploadHelper", "uploadPlayHistory onError()", e);
                callback.onResult(true, "onError()   " + (e != null ? e.getMessage() : "null"));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public static String toJson(Object obj) {
        Gson gson;
        try {
            // Only fields marked with Gson's Expose annotation are written, and a new Gson is
            // built on every call.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.toJson(obj);
        } catch (Exception e) {
            // Any serialization failure is logged and the method returns null, so callers must
            // handle a null string.
            LogUtil2.error("GsonHelper", "", e);
        }
        return null;
    }
}
