/*
 * Lazily created singleton that sends upload status messages to a TagLogger under the "Upload" tag
 * with debug on. uploadFilePath logs at error level, setUploadType at warn level, and setUploadKey
 * at info level.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import com.lannezo.robot.sdk.app.utils.TagLogger;

public class UploadManager {
    private TagLogger uploader;
    public static String DEFAULT_TAG = "Upload";
    public static UploadManager instance;

    private UploadManager() {
        // Creates the logger before setDebugMode uses it.
        getUploader(); //初始化
        setDebugMode(true);
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private TagLogger getUploader() {
        if (uploader == null) {
            uploader = new TagLogger(DEFAULT_TAG);
        }
        return uploader;
    }

    /**
     * 设置上传日志的调试模式
     */
    private void setDebugMode(boolean isDebug) {
        getUploader().setDebug(isDebug);
    }

    public void uploadFilePath(String path) {
        getUploader().error(path);
    }

    public void setUploadType(String type) {
        getUploader().warn(type);
    }

    public void setUploadKey(String key) {
        getUploader().info(key);
    }
}
