/*
 * Static entry point that hands out the shared engine, the two task centers, new task builders, a
 * lazily opened database, image loaders, notification helpers and several singleton managers. The
 * engine is one object made at class load. The version code and the DaoMaster are cached in static
 * fields after their first lookup, so later calls reuse them. Callers reach background looper
 * threads through center() or bizCenter(), which return two separate centers.
 */
package com.lannezo.robot.phone.core;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.utils.Notification;
import com.lannezo.robot.app.utils.upload.QiNiu;
import com.lannezo.robot.phone.business.ContentManager;
import com.lannezo.robot.phone.core.task.EngineExImpl;
import com.lannezo.robot.phone.core.task.TaskCenter;
import com.lannezo.robot.phone.core.task.TaskImpl;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 业务引擎
 */
public class Task {
    /**
     * Created when the class loads; db() and getVersionCode() reach the context and database
     * through it, so its init must have run before they are called.
     */
    private static EngineExImpl engine = new EngineExImpl();

    /**
     * Zero means not yet read; getVersionCode retries the lookup on every call while this stays at
     * zero or below.
     */
    private static int vcode = 0;

    public static EngineExImpl engine() {
        return engine;
    }

    public static TaskCenter center() {
        return TaskCenter.getTaskCenter();
    }

    public static TaskCenter bizCenter() {
        return TaskCenter.getBizCenter();
    }

    public interface OnRreOK<T> {
        public Object taskPreOk(String taskId, T result);
    }

    public interface OnTask<T> {
        public T taskDo(String taskId, T model);
    }

    public interface OnUILoad<T> {
        public void loadData(String taskId, T model);
    }

    public interface OnHttp<T> extends CoreProvider.TaskCallbackWithCode<T> {
        public void taskOk(String taskId, T model);

        public void taskFail(String taskId, int errorCode, Object errorInfo);

    }

    public interface OnHttp2<R, T> {
        public void taskOk(String taskId, R request, T model);

        public void taskFail(String taskId, R request, int errorCode, Object errorInfo);
    }

    public interface OnProgress {
        public void progress(String taskId, int all, int now);
    }

    public interface DIYDownLoadOnProgress {
        public void progress(String taskId, int all, int now);
    }

    /**
     * Task kind codes numbered 1 to 8.
     */
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    public static final int HTTP_DOWNLOAD = 3;
    public static final int HTTP_UPLOAD = 4;
    public static final int ONLY_TASK = 5;
    public static final int REG_TASK = 6;
    public static final int HTTP_DOWNLOAD_STOP = 7;
    public static final int HTTP_DOWNLOAD_CANCEL = 8;

    /**
     * Negative codes are for network and download failures; zero marks a response body format
     * error.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DOWNLOAD = -2;
    public static final int ERROR_HTTP_BODY_FORMMAT = 0;

    /**
     * Each call returns a fresh TaskImpl, so builders are never shared between tasks.
     */
    public static TaskImpl start() {
        return new TaskImpl();
    }

    public static int getVersionCode() {
        try {
            // If the lookup throws, vcode keeps its old value and that value is returned, so
            // callers can receive 0.
            if (vcode <= 0) vcode = Msg.getVersionCode(engine().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vcode;
    }

    private static DaoMaster daoMaster;

    /**
     * The master is built once from the engine's database on the first call; every call after that
     * opens a distinct DaoSession rather than reusing one.
     */
    public static DaoSession db() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(engine().getDataBase());
        }
        return daoMaster.newSession();
    }


    public static RequestManager image(Context ctx) {
        return Glide.with(ctx);
    }

    public static void FrescoGif(SimpleDraweeView gifView, int gifResourceId) {
        if (gifView != null) {
            // Builds a URI with the res scheme and the resource id as its path, which Fresco
            // resolves from the app's resources; a null view is ignored.
            Uri gifUri = new Uri.Builder().
                    scheme("res").
                    path(String.valueOf(gifResourceId)).
                    build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(gifUri)
                    .setAutoPlayAnimations(true)
                    .build();
            gifView.setController(controller);
        }
    }

    public static Notification notification(Context ctx) {
        return new Notification(ctx);
    }

    public static QiNiu qiniu() {
        return QiNiu.use();
    }

    public static void cancelNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those made through
        // notification().
        notificationManager.cancelAll();
    }

    public static AccountManager getAccountManagerV2() {
        return AccountManager.getInstance();
    }

    public static ContentManager getContentManager() {
        return ContentManager.getInstance();
    }

    public static com.lannezo.robot.app.biz.ContentManager getContentManagerV2() {
        return com.lannezo.robot.app.biz.ContentManager.getInstance();
    }
}
