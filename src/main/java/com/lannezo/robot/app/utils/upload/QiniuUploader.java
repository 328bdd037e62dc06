/*
 * Uploads one file or file path to Qiniu storage under a generated or given key and reports the
 * outcome to an UploadListener. Callers chain setters, call reset() to build the UploadManager
 * from the configured server, then upload(), which checks the settings and returns the key at
 * once. fetchToken reuses a per-type token cached in preferences or asks the API for one, then
 * dispatchUpload starts a background put for the source kind. The library calls complete(), which
 * retries the put or builds the public URL.
 */
package com.lannezo.robot.app.utils.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenAction;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Implements UpCompletionHandler so this same instance is passed to every put and receives its
 * result in complete().
 */
public class QiniuUploader implements UpCompletionHandler {
    /**
     * Selects the branch in dispatchUpload; while it is None, upload() throws.
     */
    private UploadSource sourceType = UploadSource.None;

    private UploadManager uploadManager;
    private Object source;
    private String saveName;
    private Integer userId;
    private String token;
    private UploadListener listener;
    private Integer hardwareId;
    private boolean keepName;
    private String fileType;
    /**
     * Computed once per upload() and reused by every retried put, so retries write to the same
     * object name.
     */
    private String key;
    /**
     * Counts extra token requests; only reset() sets it back to zero.
     */
    private int tokenRetries;
    /**
     * Caps both token refetches and upload retries: with 3, a request that keeps failing is tried
     * 4 times in total.
     */
    private final int maxRetries = 3;

    /**
     * Sent only with app token requests, not hardware ones.
     */
    private String appId = "APP_ID_PLACEHOLDER";

    /**
     * Turned on only by setHardwareId; it chooses the hardware request builder in
     * buildTokenRequest.
     */
    private boolean useHardware;
    /**
     * Set back to zero only after a successful put, so an instance reused after failures starts
     * with fewer retries.
     */
    private int uploadRetries = 0;

    private QiniuUploader() {
    }

    /**
     * 创建上传七牛 对象
     */
    public static QiniuUploader create() {
        return new QiniuUploader();
    }

    public QiniuUploader reset() {
        // The upload host is the server of the settings.
        Uri server = Uri.parse(ChannelUtils.getServerUrl());
        // The upload zone is the server's authority, and HTTPS is used only for an https scheme; a
        // server with scheme https and authority host:8443 gives host:8443 over HTTPS. Without
        // reset() the manager is null when a put runs.
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.getEncodedAuthority()}))
                .useHttps("https".equals(server.getScheme())).build());
        tokenRetries = 0;
        return this;
    }

    public QiniuUploader setFile(File file) {
        this.source = file;
        this.sourceType = UploadSource.File;
        return this;
    }

    public QiniuUploader setFilePath(String filePath) {
        this.source = filePath;
        this.sourceType = UploadSource.FilePath;
        return this;
    }

    public QiniuUploader setType(String type) {
        this.fileType = type;
        return this;
    }


    public QiniuUploader setSaveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public QiniuUploader setKeepName(boolean keepName) {
        this.keepName = keepName;

        return this;
    }

    public QiniuUploader keepOriginalName() {
        this.keepName = true;
        return this;
    }

    public QiniuUploader setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }


    public QiniuUploader setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Also switches on hardware mode, even when the id passed is null.
     */
    public QiniuUploader setHardwareId(Integer hardwareId) {
        this.hardwareId = hardwareId;
        return enableHardwareMode();
    }

    /** The name to save under (LogManager's name for setSaveName). */
    public QiniuUploader setKey(String key) {
        return setSaveName(key);
    }

    /** Saves under the given name as it is (keepOriginalName). */
    public QiniuUploader useCustomKey() {
        return keepOriginalName();
    }

    /** The upload type, which picks the token and folder (setType). */
    public QiniuUploader setCategory(String category) {
        return setType(category);
    }

    /** A fresh uploader, ready to upload (reset). */
    public QiniuUploader getUploader() {
        // Ignores this instance and returns a new one.
        return create().reset();
    }

    /** A fresh uploader for a file of the logged-in user. */
    public QiniuUploader newUploadTask() {
        // Ignores this instance; the new one is bound to the user id in preferences.
        return create().reset().setUserId(CoreProvider.getPreferences().getUserId());
    }

    public QiniuUploader setFile(String filePath) {
        return setFilePath(filePath);
    }

    public QiniuUploader setFileName(String fileName) {
        return setSaveName(fileName);
    }

    public QiniuUploader setFolder(String folder) {
        return setType(folder);
    }

    public QiniuUploader setCustomName(boolean customName) {
        return setKeepName(customName);
    }

    /** A token the caller already holds; a fresh one is fetched when it is not valid any more. */
    public QiniuUploader setToken(String token) {
        // fetchToken assigns token on every path that reaches a put, so a value set here is
        // replaced before the upload uses it.
        this.token = token;
        return this;
    }

    public String start() {
        return upload();
    }

    private QiniuUploader enableHardwareMode() {
        useHardware = true;
        return this;
    }


    public String upload() {
        // Runs before the checks below; with keepName off, userId 42 and saveName a.jpg it gives
        // 42_<current millis>_a.jpg.
        key = buildKey();
        if (source == null || sourceType == UploadSource.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }
        if (TextUtils.isEmpty(fileType)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }
        if (TextUtils.isEmpty(saveName)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }
        // Exactly one owner id is allowed, since it picks the key prefix and the token request
        // fields.
        boolean error1 = userId != null && hardwareId != null;
        boolean error2 = userId == null && hardwareId == null;
        if (error1 || error2) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");
        }

        // The upload continues asynchronously; the returned key is known now, but success or
        // failure reaches the caller only through the listener.
        fetchToken();
        return key;
    }

    private void fetchToken() {
        // reuse the cached token and base url while they are still valid
        if (!TextUtils.isEmpty(CoreProvider.getPreferences().getToken(fileType)) && !TextUtils.isEmpty(CoreProvider.getPreferences().getBaseUrl(fileType)) && CoreProvider.getPreferences().getTokenTime(fileType) != -1 && System.currentTimeMillis() - CoreProvider.getPreferences().getTokenTime(fileType) * 1000 < CoreProvider.getPreferences().getTokenValidity(fileType)) {
            token = CoreProvider.getPreferences().getToken(fileType);
            Logger.debug("qiniu","getToken"+CoreProvider.getPreferences().getToken(fileType));
            Logger.debug("qiniu"," _type"+fileType+"url"+CoreProvider.getPreferences().getBaseUrl(fileType));
            dispatchUpload();
            return;
        }
        // Otherwise a token is requested for this type over a POST.
        Request request = buildTokenRequest();
        Type type = new TypeToken<Response<GetUploadTokenResult>>() {
        }.getType();

        CoreProvider.createTask().setUrl(ApiPath.GET_UPLOAD_INFO.getUrl())
                .post()
                .setBody(request)
                .setResponseType(type)
                .build()
                .setPreCallback(null).setCallback(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(final String tag, Object obj) {
                handleResponse(tag, (Response<GetUploadTokenResult>) obj);
            }

            public void handleResponse(final String info, Response<GetUploadTokenResult> result) {
                // The token, its time in milliseconds and expiry are saved per type before the
                // base URL, so the next upload of the same type can skip the request.
                if (result.isSuccess() && result.result != null) {
                    GetUploadTokenResult r = result.result;
                    token = r.uploadtoken;
                    CoreProvider.getPreferences().saveToken(fileType, token);
                    CoreProvider.getPreferences().setTokenTime(fileType, System.currentTimeMillis());
                    CoreProvider.getPreferences().setTokenExpires(fileType, r.expires);
                    Logger.debug("tokenExpires", "getUploadToken");
                    // An empty token or empty URL in the reply falls back to the default files
                    // host; otherwise the server's URL is kept.
                    String baseUrl = "";
                    if (TextUtils.isEmpty(r.uploadtoken)) {
                        baseUrl = "http://files.example/";
                    } else if (TextUtils.isEmpty(r.url)) {
                        baseUrl = "http://files.example/";
                    } else {
                        baseUrl = r.url;
                    }
                    CoreProvider.getPreferences().saveBaseUrl(fileType, baseUrl);
                    dispatchUpload();
                } else if (!retryFetchToken()) {
                    notifyFailed("获取七牛Token业务出错");
                }
            }


            @Override
            public void taskFail(String info, int errorNum, Object obj) {
                // Network failures share the same retry counter as business errors.
                if (!retryFetchToken()) {
                    notifyFailed("网络状况不佳");
                }
            }

        }).execute();


    }

    private Request buildTokenRequest() {
        GetUploadTokenAction action = new GetUploadTokenAction();
        action.userid = userId;

        action.partner = "qiniu";
        action.type = fileType;
        action.hardwareid = hardwareId;

        Request request;
        // Hardware mode and app mode build different request envelopes; the action carries both
        // ids, one of them null.
        if (useHardware) {
            request = RequestUtils.createHardwareRequest();
        } else {
            request = RequestUtils.createAppRequest(appId);
        }
        request.setAction(ApiPath.GET_UPLOAD_INFO.getPath(), action);
        return request;
    }

    /**
     * Returns true when another fetch was started, false once 3 retries have been used, so callers
     * report the failure only on false.
     */
    private boolean retryFetchToken() {
        if (tokenRetries < maxRetries) {
            tokenRetries++;
            fetchToken();
        } else {
            return false;
        }
        return true;
    }


    private void dispatchUpload() {
        // Each branch starts the put on a new thread; the None default reports failure instead.
        switch (sourceType) {
            case File:
                uploadFile();
                break;
            case FilePath:
                uploadFilePath();
                break;
            case Bitmap:
                uploadBitmap();
                break;
            default:
                UploadLog.getInstance().info("设置出现错误，上传终止");
                notifyFailed("未知错误");
                break;
        }
    }

    private void uploadBitmap() {

        try {
            final Bitmap bitmap = (Bitmap) source;
            if (bitmap == null) {
                notifyFailed("资源不存在");
                return;
            }

            // The bitmap is compressed to JPEG at quality 100 on the calling thread; only the put
            // runs on the new thread.
            final ByteArrayOutputStream ot = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ot);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        uploadManager.put(ot.toByteArray(), key, token, QiniuUploader.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed("资源无效或者访问权限不够");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed("资源设置出错");
        }


    }

    private void uploadFilePath() {
        try {
            final String path = (String) source;
            // The existence check runs on the calling thread, so a missing path fails at once
            // without starting a thread.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                notifyFailed("资源不存在");
                return;
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    uploadManager.put(path, key, token, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed("资源设置出错");
        }
    }

    private void uploadFile() {
        try {
            final File file = (File) source;
            // A null File would throw here and be reported as a setup error by the catch below.
            if (!file.exists()) {
                notifyFailed("资源不存在");
                return;
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    uploadManager.put(file, key, token, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();

            notifyFailed("资源设置出错");
        }


    }

    private Integer getOwnerId() {
        if (userId != null) {
            return userId;
        } else {
            return hardwareId;
        }
    }


    /**
     * With keepName the save name is the key as given, so uploads with the same name write to the
     * same key.
     */
    private String buildKey() {
        String key;
        if (keepName) {
            key = saveName;
        } else {
            key = getOwnerId() + "_" + System.currentTimeMillis() + "_" + saveName;
        }
        return key;
    }


    private void notifyFailed(String msg) {
        UploadLog.getInstance().warn(msg);
        if (listener != null) {
            listener.uploadFailed(msg);
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        // A success resets the retry counter and builds the URL from the cached base URL for this
        // type.
        if (info.isOK()) {
            uploadRetries=0;
            UploadLog.getInstance().error("上传成功-在服务端的资源：" + key);
            String url;
            // Falls back to the default files host when no base URL is cached for the type.
            if (TextUtils.isEmpty( CoreProvider.getPreferences().getBaseUrl( fileType ) )) {
                url = "http://files.example/" + key;
            } else {
                url = buildFileUrl(fileType, key);
            }
            if (listener != null) {
                listener.uploadSuccess(key, url, res);
            }
        } else {
            UploadLog.getInstance().info("上传失败---key:" + key + ";info:" + info + ";res:" + res);
            // A retry dispatches again with the same token and key; after 3 retries, the fourth
            // failure goes to the listener with the library's error text.
            if (uploadRetries < maxRetries) {
                uploadRetries++;
                dispatchUpload();
            } else {
                // info is checked for null only here; info.isOK() above is called on it before this
                // check.
                notifyFailed("上传到七牛的过程中出错" + (info == null ? "" : info.error));
            }
        }
    }


    enum UploadSource {
        File, FilePath, Bitmap, None
    }


    /**
     * Joins the cached base URL and the name with a slash: base B and name k give B/k.
     */
    public static String buildFileUrl(String fileType, String fileName) {
        return CoreProvider.getPreferences().getBaseUrl( fileType) + "/" + fileName;
    }


    /**
     * Receives exactly one callback per upload, success or failure; it may be called from a
     * background thread.
     */
    public interface UploadListener {
        void uploadSuccess(String fileName, String url, JSONObject res);

        void uploadFailed(String msg);
    }


}
