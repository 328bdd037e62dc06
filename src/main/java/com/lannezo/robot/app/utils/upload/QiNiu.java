/*
 * Hands out one shared QiNiu instance, whose prepare() builds a new uploader on each call;
 * UploadCallback adds nothing to QiniuUploader.UploadListener.
 */
package com.lannezo.robot.app.utils.upload;

/** The older entry to Qiniu uploads: prepare() hands out a fresh QiniuUploader. */
public class QiNiu {
    private static final QiNiu instance = new QiNiu();

    public interface UploadCallback extends QiniuUploader.UploadListener {
    }

    public static QiNiu use() {
        return instance;
    }

    public QiniuUploader prepare() {
        return QiniuUploader.create().reset();
    }
}
