/*
 * Static access point for the phone app's shared services. One PreferenceStore, returned by three
 * getters, backs preferences, the database and version lookups. getDaoSession opens a DaoMaster
 * over that store's database, and getVersionCode reads through ToastUtils with the store's
 * context, so both need the store to have a context first. The other getters pass through to
 * singletons or factories (runner centers, Glide, uploaders, account and content managers). The
 * nested interfaces are the callback shapes that tasks report through, each given the task name.
 */
package com.lannezo.robot.phone.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.business.ContentManager2;
import com.lannezo.robot.phone.core.task.PreferenceStore;
import com.lannezo.robot.phone.core.task.RunnerCenter;
import com.lannezo.robot.phone.core.task.Task;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.DaoSession;

public class CoreProvider {

    /**
     * 参数
     */
    private static PreferenceStore preferences = new PreferenceStore();


    /**
     * DAO 操作
     */
    private static DaoMaster daoMaster;
    /**
     * Zero until a read succeeds; while it stays at or below zero, each getVersionCode call reads
     * again.
     */
    private static int cachedVersion;


    public static PreferenceStore getPreferences() {
        return preferences;
    }

    /** The engine under the names LogManager, UserManager and the screens use: the preferences store. */
    public static PreferenceStore getInstance() {
        return preferences;
    }

    public static PreferenceStore getNetManager() {
        return preferences;
    }

    /**
     * One shared instance; it only creates uploaders and holds no state of its own.
     */
    private static final UploadManager uploadManager = new UploadManager();

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    /** Hands out a fresh Qiniu upload for each job. */
    public static class UploadManager {
        public QiniuUploader newTask() {
            // Calls reset() on what QiniuUploader.create() returns, unlike createUploader, which
            // hands it out without the reset.
            return QiniuUploader.create().reset();
        }
    }

    public static RunnerCenter getRunnerCenter() {
        return RunnerCenter.getInstance();
    }

    public static RunnerCenter getBackupRunnerCenter() {
        return RunnerCenter.getBackupInstance();
    }

    public static Task createTask() {
        return new Task();
    }

    public static int getVersionCode() {
        // A failed read is printed and swallowed, so the method returns the cached value, which is
        // 0 if no read has succeeded yet.
        try {
            if (cachedVersion <= 0) {
                cachedVersion = ToastUtils.getVersionCode(getPreferences().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedVersion;
    }

    public static DaoSession getDaoSession() {
        // The master is built once, on first call, over PreferenceStore.getDatabase(); every call
        // after that still gets a new session from it.
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getPreferences().getDatabase());
        }
        return daoMaster.newSession();
    }

    public static RequestManager getGlideRequestManager(Context context) {
        // Glide ties the requests it makes to the lifecycle of the given context.
        return Glide.with(context);
    }

    public static QiniuUploader createUploader() {
        return QiniuUploader.create();
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public static ContentManager2 getBusinessManager() {
        return ContentManager2.getInstance();
    }
    public static ContentManager getContentManager() {
        return ContentManager.getInstance();
    }
    public interface TaskCallback<T> {
        void onResult(String task, T t);
    }

    public interface Transformer<T> {
        T transform(String task, T t);
    }

    public interface PreTaskCallback<T> {
        Object taskPreOk(String task, T content);
    }

    /**
     * Unlike TaskCallback, failure comes through a separate method with a numeric code and an
     * error object.
     */
    public interface TaskCallbackWithCode<T> {

        void taskOk(String task, T t);

        void taskFail(String task, int code, Object errMsg);

    }

    public interface ProgressListener {

        void progress(String task, int current, int total);

    }

    public interface DownloadProgressListener {
        void progress(String task, int current, int total);

    }

    /**
     * Also hands back the request object, so one callback can tell apart several requests it
     * serves.
     */
    public interface TaskResultCallback<R, T> {
        void taskOk(String task, R req, T t);

        void taskFail(String task, R req, int code, Object errMsg);
    }

}
