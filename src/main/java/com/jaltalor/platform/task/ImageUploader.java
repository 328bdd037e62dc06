/*
 * Uploads one local image as a multipart part and reports the server's path result through an
 * ImageCallback. upload() resolves the given string to an existing local file and builds a
 * one-entry part map. It then sends the map through the order API; an empty map fails at once with
 * no request. The response is observed on the main thread, and the subscription is handed to the
 * supplied SubscriptionEnable, which owns its lifecycle.
 */
package com.jaltalor.platform.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jaltalor.net.RequestBody;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.PathResponse;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *  上传图片工具，订阅交由 SubscriptionEnable 管理
 */
public class ImageUploader {

    private ImageCallback callback;

    private final SubscriptionEnable subscriptionEnable;

    public ImageUploader(SubscriptionEnable subscriptionEnable, ImageCallback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    /**
     * A null, empty, http-prefixed or unresolvable string reaches onFailure synchronously, before
     * any request is made.
     */
    public void upload(String data) {
        Map<String, RequestBody> partMap = buildImageMap(data);
        if (partMap.isEmpty()) {
            callback.onFailure();
            return;
        }
        Subscription subscription = HttpServices.ServiceAccessors.getOrderApi().updateImage(partMap).subscribeOnMainUI(new Observer() {
            @Override
            public void onNext(Object o) {
                // The raw Observer delivers an Object, so it is cast here; a response of any other
                // type throws ClassCastException.
                PathResponse response = (PathResponse) o;
                handleResult(response);
            }

            @Override
            public void onError(Throwable e1) {
                LogUtil2.warn("UploadImageTAG", "uploadImage()", e1);
                callback.onFailure();
            }

            public void handleResult(PathResponse response) {
                if (!response.isSuccess()) {
                    callback.onFailure();
                    return;
                }
                PathResponse.PathResult result = response.getResult();
                callback.onSuccess(result);
            }

            @Override
            public void onCompleted() {

            }
        });
        // Registered only after subscribing, so the SubscriptionEnable can cancel the request
        // along with its other subscriptions.
        subscriptionEnable.addSubscription(subscription);
    }

    private Map<String, RequestBody> buildImageMap(String coverPath) {
        Map<String, RequestBody> map = new HashMap<>();
        File coverFile = getCoverFile(coverPath);
        if (coverFile != null) {
            RequestBody fileBody = new RequestBody.FileBody(coverFile.getAbsolutePath());
            // The key carries the multipart disposition. It closes the name value and appends a
            // filename, so a header that quotes the key as the part name ends up with name file
            // and a filename of the file's name plus .jpg; for example, photo.png is sent as
            // photo.png.jpg.
            map.put("file\"; filename=\"" + coverFile.getName() + ".jpg", fileBody);
        }
        return map;
    }

    private File getCoverFile(String coverPath) {
        LogUtil2.error("UploadImageTAG", "getCoverFile() coverPath = " + coverPath);
        // Strings starting with http are treated as remote and skipped, as are null and empty
        // ones; a resolved path must also exist on disk.
        if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
            Uri uri = Uri.parse(coverPath);
            String filePath = getPathFromUri(StoragePaths.getAppContext(), uri);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Uri to a filesystem path. Scheme-less and file: Uris use their path directly,
     * content: Uris are queried for the media DATA column, and any other scheme yields null. For
     * example, /sdcard/a.jpg parses with no scheme and returns /sdcard/a.jpg.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] filePathColumns = { MediaStore.Images.ImageColumns.DATA };
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                    // A missing column gives -1 and an empty cursor skips this block; either way
                    // path stays null.
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}
