/*
 * Uploads a file, file path or bitmap through the Qiniu upload SDK, set up with builder calls.
 * start() or upload() builds the storage key and calls requestToken. That reuses the token saved
 * in settings for this type while it is still valid, or fetches a new one; handleTokenResponse
 * then saves token, time, expiry and host URL. dispatchUpload puts the source on a new thread, and
 * complete() receives the SDK result. Token requests and puts are retried on separate counters,
 * and results reach the optional callback and the UploadManager log.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.api.ApiUrls;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenAction;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.lannezo.robot.utils.Log;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 七牛上传类
 */
public class QiniuUploader implements UpCompletionHandler {
    /**
     * Caps both the token-request retries and the put retries, which are counted apart; a token
     * can take up to 4 requests (1 plus 3 retries).
     */
    private final int maxRetries = 3;
    /**
     * May be null; reportError and complete check it before use.
     */
    private UploadCallback callback; //可以为空,用来处理结果

    private com.qiniu.android.storage.UploadManager uploader; //七牛上传类
    /**
     * Used to build the token request only when setHardwareId was not called.
     */
    private String bucket = "HUIDU_BABY_AND";
    private String token;
    /**
     * Held as Object; sourceType decides which cast dispatchUpload's helpers apply.
     */
    private Object source; //待上传的目标
    private String key; //在服务器上保存的名字
    /**
     * Result of buildKey; it is returned to the caller and reused for every put of this upload,
     * retries included.
     */
    private String uploadKey; //生成的上传key
    private Integer userId;
    private Integer hardwareId;
    private String type; //必须设定

    /**
     * Token-request retries; init() resets it to 0.
     */
    private int retryCount; // 内部的重试次数
    /**
     * Put retries counted in complete(); reset to 0 only after a successful put.
     */
    private int failCount; //内部上传失败次数

    /**
     * Set only by setHardwareId; it makes buildRequest use the default request.
     */
    private boolean useUserId;
    /**
     * When true, buildKey returns key unchanged with no owner or time prefix.
     */
    private boolean keepName; //保留原名，不加前缀

    private SourceType sourceType = SourceType.None;

    private QiniuUploader() {

    }

    public static QiniuUploader create() {
        return new QiniuUploader();
    }

    /**
     * 正式开始
     *
     * @return
     */
    public QiniuUploader init() {
        // The upload host is the server of the settings (ApiUrls.baseUrl).
        Uri server = Uri.parse(ApiUrls.baseUrl);
        uploader = new com.qiniu.android.storage.UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.getEncodedAuthority()}))
                .useHttps("https".equals(server.getScheme())).build());
        // Resets token retries so that a reused builder starts fresh; failCount is not touched
        // here.
        retryCount = 0;
        return this;
    }

    /**
     * 设置待上传的文件路径，必填
     *
     * @param filePath
     * @return
     */
    public QiniuUploader setFilePath(String filePath) {
        this.source = filePath;
        this.sourceType = SourceType.FilePath;
        return this;
    }

    /**
     * 设置上传的类别名称，必填
     *
     * @param fileType
     * @return
     */
    public QiniuUploader setType(String fileType) {
        this.type = fileType;
        return this;
    }

    /**
     * 设置上传到服务器名称，必填
     *
     * @param key
     * @return
     */
    public QiniuUploader setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * An upload token that is already known, so start() asks for none.
     */
    public QiniuUploader setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * The key is used as given, so the upload replaces the file of that name.
     */
    public QiniuUploader enableOverwrite() {
        this.keepName = true;
        return this;
    }

    /**
     * The category of the upload (its file type).
     */
    public QiniuUploader setPrefix(String prefix) {
        this.type = prefix;
        return this;
    }

    /**
     * Uploads with the token given by setToken, or asks for a token first.
     */
    public String start() {
        // start() always calls init(), and, unlike upload(), it checks none of the required
        // fields.
        init();
        uploadKey = buildKey();
        // A token given through setToken skips both the cached token and the server request.
        if (TextUtils.isEmpty(token)) {
            requestToken();
        } else {
            dispatchUpload();
        }
        return uploadKey;
    }

    /**
     * 如果需要保留原来的名字
     */
    public QiniuUploader setKeepName() {
        this.keepName = true;
        return this;
    }


    /**
     * 设置回调
     *
     * @param callback
     * @return
     */
    public QiniuUploader setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * @param userId 设置用户ID，二者必填其一
     * @return
     */
    public QiniuUploader setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    /**
     * @param hardWareId 设置机器ID，二者必填其一
     * @return
     */
    public QiniuUploader setHardwareId(Integer hardWareId) {
        this.hardwareId = hardWareId;
        return enableDefaultRequest();
    }

    /**
     * 使用默认的RequestFactory
     *
     * @return
     */
    private QiniuUploader enableDefaultRequest() {
        this.useUserId = true;
        return this;
    }

    /**
     * 开始上传，如果上传成功，把结果返回给回调
     */
    public String upload() {
        // Unlike start(), this does not call init(), so the storage client and retryCount come
        // from an earlier init() call.
        uploadKey = buildKey(); //生成key
        if (source == null || sourceType == SourceType.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }

        // Exactly one owner id is allowed: both set or both null throws.
        boolean bSet = userId != null && hardwareId != null;
        boolean bothNull = userId == null && hardwareId == null;
        if (bSet || bothNull) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");
        }
        requestToken();
        return uploadKey;
    }

    /**
     * 请求Token
     */
    private void requestToken() {
        // A new token is requested when the saved token, host URL or timestamp for this type is
        // missing. It is also requested when now minus the stored timestamp times 1000 reaches the
        // stored expiry.
        if (TextUtils.isEmpty(SdkCore.getSettings().getToken(type)) ||
                TextUtils.isEmpty(SdkCore.getSettings().getTokenUrl(type)) ||
                SdkCore.getSettings().getTokenTimestamp(type) == -1 ||
                (System.currentTimeMillis() - SdkCore.getSettings().getTokenTimestamp(type) * 1000 >= SdkCore.getSettings().getTokenExpires(type))) {
            // 第一步请求Token
            Request request = buildRequest();
            // The TypeToken keeps the generic Response<GetUploadTokenResult> type so that the
            // reply is parsed into it.
            Type type2 = new TypeToken<Response<GetUploadTokenResult>>() {
            }.getType();
            // noCache keeps a previously cached token reply from being returned instead of a fresh
            // one.
            SdkCore.newDataTask()
                    .url(ApiAction.GET_UPLOAD_INFO.getUrl())
                    .postJson()
                    .request(request)
                    .resultType(type2)
                    .noCache()
                    .progressCallback(null)
                    .callback(new SdkCore.TaskCallback() {
                        @Override
                        public void taskOk(String url, Object data) {
                            handleTokenResponse(url, (Response<GetUploadTokenResult>) data);
                        }

                        @Override
                        public void taskFail(String ex, int code, Object backObj) {
                            // A transport failure repeats the whole token check and request, and
                            // the error is reported only after three retries.
                            if (!retryUpload()) {
                                reportError("网络状况不佳");
                            }
                        }
                    }).start();
        } else {
            // The saved token is still valid for this type, so it is reused without a request.
            token = SdkCore.getSettings().getToken(type);
            Log.d("qiniu", "getToken");
            Log.d("qiniu", " _type" + this.type + "   url==" + SdkCore.getSettings().getTokenUrl(this.type));

            dispatchUpload();
        }
    }


    private Request buildRequest() {
        GetUploadTokenAction actionData = new GetUploadTokenAction();
        actionData.userid = userId;
        actionData.partner = "qiniu";
        actionData.type = type;
        actionData.hardwareid = hardwareId;
        Request request;
        if (useUserId) {
            request = RequestFactory.buildDefaultRequest();
        } else {
            request = RequestFactory.buildRequest(bucket);
        }
        request.setAction(ApiAction.GET_UPLOAD_INFO.getAction(), actionData);
        return request;
    }

    /**
     * 处理TOKEN的回应数据
     *
     * @param msg
     * @param response
     */
    private void handleTokenResponse(String msg, Response<GetUploadTokenResult> response) {
        // Token, time and expiry are saved per type, so the next upload of the same type can skip
        // the request.
        if (response.isSuccess() && response.result != null) {
            GetUploadTokenResult result = response.result;
            token = result.uploadtoken;
            SdkCore.getSettings().saveToken(type, token);
            SdkCore.getSettings().saveTokenTime(type, System.currentTimeMillis());
            SdkCore.getSettings().saveTokenExpires(type, result.expires);
            Log.d("tokenExpires", "getUploadToken");
            String url = "";
            // With no token or no URL in the reply, the CDN base plus "/" is saved as the upload
            // host.
            if (TextUtils.isEmpty(result.uploadtoken)) {
                url = ApiUrls.CdnUrls.cdnUrl + "/";
            } else if (TextUtils.isEmpty(result.url)) {
                url = ApiUrls.CdnUrls.cdnUrl + "/";
            } else {
                url = result.url;
            }
            SdkCore.getSettings().saveTokenUrl(type, url);
            dispatchUpload();
        } else {
            // A failed business reply uses the same retry budget as a transport failure.
            if (!retryUpload()) {
                reportError("获取七牛Token业务出错");
            }
        }
    }

    /**
     * 失败之后重试
     */
    private boolean retryUpload() {
        // With maxRetries 3, calls made at retryCount 0, 1 and 2 retry and return true; at 3 it
        // returns false and the caller reports the error.
        if (retryCount < maxRetries) {
            retryCount++;
            requestToken();
            return true;
        }
        return false;
    }


    /**
     * 内部分发任务
     */
    private void dispatchUpload() {
        // When the saved upload host for this type equals the fixed test address, nothing is
        // uploaded and no callback is made.
        if (TextUtils.equals(SdkCore.getSettings().getTokenUrl(type), "http://upload-test.example")) {
            return;
        }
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
                // An unset source type is logged at error level and reported as an unknown error.
                UploadManager.getInstance().uploadFilePath("设置出现错误，上传终止");
                reportError("未知错误");
                break;
        }
    }

    private void uploadBitmap() {
        try {
            final Bitmap bitmap = (Bitmap) source;
            if (bitmap == null) {
                reportError("资源不存在");
                return;
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100 on the calling thread; only the put runs on the
            // new thread.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions thrown by the bitmap put are caught here and reported; the
                        // file and path puts have no such catch on their threads.
                        uploader.put(out.toByteArray(), uploadKey, token, QiniuUploader.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportError("资源无效或者访问权限不够");
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            reportError("资源设置出错");
        }
    }


    private void uploadFilePath() {
        try {
            final String path = (String) source;
            // An empty path and a path with no file on disk both report the same missing-resource
            // error, and nothing is put.
            if (TextUtils.isEmpty(path)) {
                reportError("资源不存在");
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                reportError("资源不存在");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploader.put(path, uploadKey, token, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            reportError("资源设置出错");
        }
    }

    private void uploadFile() {
        try {
            final File file = (File) source;
            // A File that does not exist is reported before any thread starts.
            if (!file.exists()) {
                reportError("资源不存在");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploader.put(file, uploadKey, token, QiniuUploader.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            reportError("资源设置出错");
        }
    }

    /**
     * userId wins when both are set; upload() rejects that case, but start() does not check.
     */
    private Integer getOwnerId() {
        if (userId != null) {
            return userId;
        }
        return hardwareId;
    }


    /**
     * 利用ownerId和 key构建新的 key
     *
     * @return
     */
    private String buildKey() {
        // For example, userId 12, key "a.jpg" and time 5000 give "12_5000_a.jpg"; with keepName
        // set it stays "a.jpg".
        return keepName ? key : (getOwnerId() + "_" + System.currentTimeMillis() + "_" + key);
    }

    /**
     * 上报上传错误
     *
     * @param type
     */
    private void reportError(String type) {
        // Logs the message as a warning through UploadManager before the optional callback.
        UploadManager.getInstance().setUploadType(type);
        if (callback != null) {
            callback.uploadFailed(type);
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // On success the public URL is the saved host for this type plus "/" plus key, or the CDN
        // base when no host was saved.
        if (info.isOK()) {
            failCount = 0;
            UploadManager.getInstance().setUploadKey("上传成功-在服务端的资源：" + key);
            String url;
            if (!TextUtils.isEmpty(SdkCore.getSettings().getTokenUrl(type))) {
                url = buildUrl(type, key);
            } else {
                url = ApiUrls.CdnUrls.cdnUrl + "/" + key;
            }
            if (callback != null) {
                callback.uploadSuccess(key, url, response);
            }
        } else {
            UploadManager.getInstance().uploadFilePath("上传失败---key:" + key + ";info:" + info + ";res:" + response);
            // Each failed put is retried with the same key and token; the fourth failure reports
            // with the SDK's error text.
            if (failCount < maxRetries) {
                failCount++;
                dispatchUpload();
            } else {
                String msg = info == null ? "" : info.error;
                reportError("上传到七牛的过程中出错" + msg);
            }
        }
    }

    /**
     * Static, so callers can rebuild the public URL from a type and key after an upload.
     */
    public static String buildUrl(String type, String key) {
        return SdkCore.getSettings().getTokenUrl(type) + "/" + key;
    }

    /**
     * 上传的资源类别
     */
    enum SourceType {
        File,
        FilePath,
        Bitmap,
        None
    }

    /**
     * 上传回调
     */
    public interface UploadCallback {
        /**
         * 上传成功的结果
         *
         * @param key      上传到七牛在七牛的 key
         * @param url      在CDN上的url
         * @param response 上传的结果回应数据
         */
        void uploadSuccess(String key, String url, JSONObject response);

        /**
         * 上传失败的结果
         *
         * @param err
         */
        void uploadFailed(String err);
    }
}
