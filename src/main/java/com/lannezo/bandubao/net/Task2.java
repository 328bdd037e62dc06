/*
 * Static gateway that gathers shared result and task-type codes, generic callback interfaces, and
 * accessors for app-wide singletons: engine, task centers, database, image loaders, notifications,
 * upload helper and account and content managers. Error codes are zero or negative, while task
 * kinds are positive from 1 to 8. The version code and DaoMaster are cached lazily in static
 * fields on first use, and both are built on the shared engine field. start() gives a new
 * TaskImpl2 on every call.
 */
package com.lannezo.bandubao.net;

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
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 定义各种辅助结果回调接口的 Task 工具类
 */
public class Task2 {

    /**
     * 网络异常
     */
    public static final int ERROR_NETWORK = -1;

    /**
     * HTTP json格式错误
     */
    public static final int ERROR_HTTP_BODY_FORMMAT = 0;

    /**
     * 文件下载失败
     */
    public static final int ERROR_DOWNLOAD = -2;

    /**
     * 执行Http GET任务
     */
    public static final int HTTP_GET = 1;

    /**
     * 执行 Http POST 任务
     */
    public static final int HTTP_POST = 2;

    /**
     * 执行HTTP 下载文件任务
     */
    public static final int HTTP_DOWNLOAD = 3;

    /**
     * 执行HTTP上传文件任务
     */
    public static final int HTTP_UPLOAD = 4;

    /**
     * 执行通用业务任务
     */
    public static final int ONLY_TASK = 5;
    /**
     * More task kinds numbered after ONLY_TASK; the values 6 to 8 do not clash with the codes
     * above.
     */
    public static final int REG_TASK = 6;
    public static final int HTTP_DOWNLOAD_STOP = 7;
    public static final int HTTP_DOWNLOAD_CANCEL = 8;
    /**
     * Built once in db() and then reused; only the sessions are new on each call.
     */
    private static DaoMaster daoMaster;

    // region 通用回调接口
    public interface OnTask<T> {
        /**
         * The task gets a parameter and returns a value of the same type.
         */
        T taskDo(String tag, T param);
    }

    public interface OnUILoad<T> {
        /**
         * task 标记
         */
        void loadData(String tag, T param);
    }

    /**
     * Unlike OnTask, the result is an untyped Object.
     */
    public interface OnRreOK<T> {
        /**
         * task 标记
         */
        Object taskPreOk(String tag, T param);
    }

    public interface OnHttp<T> {
        /**
         * task 标记
         */
        void taskOk(String tag, T param);

        void taskFail(String tag, int code, Object error);
    }

    /**
     * Same as OnHttp, but it also hands back the request object in both the success and failure
     * callbacks.
     */
    public interface OnHttp2<R, T> {
        /**
         * task 标记
         */
        void taskOk(String tag, R request, T param);

        void taskFail(String tag, R request, int code, Object error);
    }

    /**
     * Http文件下载，可以实时返回下载进度
     *
     */
    public interface DIYDownLoadOnProgress {
        void progress(String tag, int code, int exCode);
    }

    /**
     * Http文件上传 进度回调接口
     *
     */
    public interface OnProgress {
        void progress(String tag, int code, int exCode);
    }

    // endregion
    private static EngineExImpl engine = new EngineExImpl();

    /**
     * @return 获取插件系统中的全局引擎类
     */
    public static EngineExImpl engine() {
        return engine;
    }


    /**
     * @return 获取插件系统中的task调度中心
     */
    public static TaskCenter center() {
        // center() and bizCenter() return two separate TaskCenter instances from their own static
        // getters.
        return TaskCenter.getTaskCenter();
    }

    /**
     * @return 获取虚拟的业务逻辑任务调度中心
     */
    public static TaskCenter bizCenter() {
        return TaskCenter.getBizCenter();
    }

    public static TaskImpl2 start() {
        return new TaskImpl2();
    }

    /**
     * Stays 0 until a lookup succeeds.
     */
    private static int vcode;

    /**
     * 获取版本号数字
     */
    public static int getVersionCode() {
        try {
            // A value of zero or less counts as not fetched, so a failed or zero lookup is retried
            // on the next call. If the lookup throws, the stack trace is printed and the current
            // cached value, 0 at first, is returned.
            if (vcode <= 0) {
                vcode = Msg.getVersionCode(engine().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vcode;
    }


    public static DaoSession db() {
        if (daoMaster == null) {
            // The DaoMaster wraps the engine's database once, and each call opens a new DaoSession
            // from it.
            daoMaster = new DaoMaster(engine().getDataBase());
        }
        return daoMaster.newSession();
    }

    public static com.bumptech.glide.RequestManager image(Context mContext) {
        return Glide.with(mContext);
    }

    public static void FrescoGif(SimpleDraweeView opImg, int resID) {
        if (opImg != null) {
            // Builds a URI with the res scheme from the resource id so Fresco loads a bundled
            // resource; auto-play starts an animated image as soon as it loads. A null view does
            // nothing.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resID)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
            opImg.setController(controller);
        }
    }

    public static Notification notification(Context context) {
        // Returns a new Notification helper on each call.
        return new Notification(context);
    }

    /**
     * 获取七牛上传工具类
     */
    public static QiNiu qiniu() {
        return QiNiu.use();
    }

    /**
     * 取消所有通知
     */
    public static void cancelNotification(Context context) {
        // cancelAll removes every notification this app has posted, not only those from one
        // source.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    public static AccountManager getAccountManagerV2() {
        return AccountManager.getInstance();
    }

    public static ContentManager getContentManager() {
        return ContentManager.getInstance();
    }

    /**
     * Comes from a different package than getContentManager, even though the class has the same
     * simple name.
     */
    public static com.lannezo.robot.app.biz.ContentManager getContentManagerV2() {
        return com.lannezo.robot.app.biz.ContentManager.getInstance();
    }


}
