/*
 * Runs the app's self-update cycle and keeps the robot's book shelf in memory. On the update side,
 * a daily Timer or a direct call asks the server for the newest version and reports to a single
 * CheckUpdateListener. A download then saves the APK to external storage, checks its version code
 * and signing certificates against the installed app, and opens the package installer. An upgrade
 * status saved in SharedPreferences carries the state across restarts, and isUpgradeComletedCheck
 * reads it back when called. On the book side, shelf (status 1) and maker (status 2) lists are
 * fetched through CartoonManager, saved as JSON per status, indexed by book name and pushed to
 * CartoonManager and DIYFmDbManager. Smaller helpers upload logs, start the phoenix activity with
 * a command and send IM messages to the family group.
 */
package com.lannezo.robot.app.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.core.utils.VersionUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton that holds the update listeners, the retry counter and the book caches as
 * instance state, so every caller shares them.
 */
public class SystemManager extends BaseManager {
    private static final String TAG = "SystemManager";

    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static SystemManager instance = new SystemManager();

    public static SystemManager getInstance() {
        return instance;
    }

    /**
     * Alias of getInstance; both return the same object.
     */
    public static SystemManager getAppInstance() {
        return getInstance();
    }

    /**
     * Extra keys read by the phoenix activity: the command type (one of the TYPE_* ints below)
     * and, for TYPE_EXEC_SHELL, the command string.
     */
    public static final String KEY_COMMAND_TYPE = "command_type";
    public static final String KEY_SHELL_COMMAND = "shell_command";
    /**
     * SharedPreferences keys for the pending version name, its update note, its version code and
     * the upgrade status.
     */
    public static final String KEY_VERSION = "UpgradeActivity_version";
    public static final String KEY_VERSION_NOTE = "UpgradeActivity_version_updatenote";
    public static final String KEY_VERSION_CODE = "UpgradeActivity_version_code";
    public static final String KEY_UPGRADE_STATUS = "UpgradeActivity_upgrade_status";
    /**
     * Values stored under KEY_UPGRADE_STATUS. NO is the default when nothing is stored. NEW means
     * a downloaded APK is waiting. UPGRADING is written just before the installer opens. FORCE is
     * written when the server answers needupdate 2 or the check was forced.
     */
    public static final int UPGRADE_STATUS_NO = 0;
    public static final int UPGRADE_STATUS_NEW = 1;
    public static final int UPGRADE_STATUS_UPGRADING = 2;
    public static final int UPGRADE_STATUS_FORCE = 3;
    public static final String UPGRADE_STATUS_START_CHECK = "start_check";
    public static final String UPGRADE_STATUS_START_UPGRADE = "start_upgrade";
    /**
     * Command types sent to the phoenix activity under KEY_COMMAND_TYPE.
     */
    public static final int TYPE_UPGRADE = 0;
    public static final int TYPE_REBOOT = 1;
    public static final int TYPE_RECOVERY = 2;
    public static final int TYPE_EXEC_SHELL = 3;
    public static final int TYPE_OTA_UPGRADE = 4;
    /**
     * Log type codes sent as the first field of LogUploadAction; uploadCheckImageLog and
     * uploadServerLog pick one each.
     */
    public static final String TYPE_LOG_CHECK_IMAGE = "0";
    public static final String TYPE_LOG_CHECK_LOG = "3";
    /**
     * Set only after a successful version check. It stays 0 until then, so isNeedUpdate returns
     * true before the first success.
     */
    private long lastTimeCheckUpdate;

    /**
     * Book names appended by cacheMyBook and addMyBookToCache. It is a list, so a name seen in
     * several syncs is stored several times; contains() still answers correctly.
     */
    private ArrayList<String> myBookCache = new ArrayList<>();

    /**
     * Book info keyed by book name; a later book with the same name replaces the earlier entry.
     */
    private HashMap<String, MyBookResult.BookInfo> myBookIdIndex = new HashMap<>
            ();

    /**
     * Static list of maker books that passed the status check, replaced on each maker sync that
     * reaches the end of cacheMyBook.
     */
    public static List<VersionFile.VersionInfo> diyBookList;

    /**
     * Starts the phoenix activity with the command type and the boolean passed as the "restart"
     * extra. A null context is only logged, and nothing is started.
     */
    public void startPhoenix(Context cxt, final int type, boolean from) {
        if (cxt == null) {
            Logger.error(TAG, "startPhoenix ... cxt is null ...");
            return;
        }
        File file = new File(FULL_APK_PATH);
        long fileLength = 0;
        if (file.exists()) {
            fileLength = file.length();
        }

        // The intent already carries FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity,
        // can start it.
        Intent intent = getStartPhoenixIntent();
        intent.putExtra(KEY_COMMAND_TYPE, type);
        intent.putExtra("restart", from);
        cxt.startActivity(intent);

        Logger.debug(TAG, "startPhoenix: "+type);

        return;
    }

    /**
     * Unlike startPhoenix, this has no null check on cxt. It sends TYPE_EXEC_SHELL together with
     * the shell command extra.
     */
    public void startPhoenixForExecShell(Context cxt, String shellCommand) {
        Intent intent = getStartPhoenixIntent();
        intent.putExtra(KEY_SHELL_COMMAND, shellCommand);
        intent.putExtra(KEY_COMMAND_TYPE, TYPE_EXEC_SHELL);
        cxt.startActivity(intent);
    }


    /**
     * Builds an explicit launcher intent for the MainActivity in the separate phoenix package.
     * NEW_TASK is required when the caller is not an Activity.
     */
    public Intent getStartPhoenixIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName("com.lannezo.robot.phoenix",
                "com.lannezo.robot.phoenix.MainActivity");

        intent.setComponent(componentName);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 测试定时升级
     */
    public void testStartCheckNewVersion() {
        // Runs one check after 3000 ms on the preferences handler, without the daily timer.
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNewVersion();
            }
        }, 3000);
    }

    /**
     * 启动定时检测升级服务, 15 秒后首次检测
     */
    public void startCheckNewVersion() {
        // Replaces the timer field on each call, so only the latest timer can be stopped by
        // stopCheckNewVersion. The first run is 15 s from now, then every A_DAY_TIME with fixed
        // delay.
        checkNewVersionTimer = new Timer("check new version");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        checkNewVersionTimer.schedule(new CheckUpgradeVersionTask(), calendar.getTime(),
                A_DAY_TIME);
    }

    /**
     * 上传 log
     */
    public void uploadCheckLog(String logType, String hardwareid, LogUploadAction.Log logData,
                               String userid, CoreProvider.TaskCallbackWithCode callback) {
        // The whole action goes as JSON in a single "params" form field, with the client version
        // from preferences. It is posted to baseHost + "/lannezo/log", and the response type comes
        // from BaseManager.getSimpleType.
        LogUploadAction logUploadAction = new LogUploadAction(logType, hardwareid, logData, userid,
                CoreProvider.getPreferences().getClientVersion());
        Bundle bundle = new Bundle();
        Logger.debug(TAG, "uploadCheckImageLog: " + JsonUtils2.toJson(logUploadAction));
        bundle.putString("params", JsonUtils2.toJson(logUploadAction));
        CoreProvider.createTask().url(UrlConstants.baseHost + "/lannezo/log").asForm().params
                (bundle).responseType(getSimpleType()).callback(callback).execute();
    }

    public void uploadCheckImageLog(String hardwareid, LogUploadAction.Log logData, String
            userid, CoreProvider.TaskCallbackWithCode callback) {
        // Same upload with log type "0".
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE, hardwareid, logData, userid, callback);

    }

    /**
     * 上传服务端 log
     */
    public void uploadServerLog(String hardwareid, LogUploadAction.Log logData, String userid,
                                CoreProvider.TaskCallbackWithCode callback) {
        // Same upload with log type "3".
        uploadCheckLog(TYPE_LOG_CHECK_LOG, hardwareid, logData, userid, callback);

    }

    /**
     * 停止自动升级定时服务
     */
    public void stopCheckNewVersion() {
        // Requires startCheckNewVersion to have run first, because the field is null until then.
        // cancel stops future runs, and purge drops the cancelled task from the queue.
        checkNewVersionTimer.cancel();
        checkNewVersionTimer.purge();
    }

    /**
     * Daily task that skips the check while a downloaded APK is waiting (status NEW), so the
     * pending download is not fetched again each day.
     */
    class CheckUpgradeVersionTask extends TimerTask {
        @Override
        public void run() {
            if (getUpgradeStatus() == SystemManager.UPGRADE_STATUS_NEW) {
                return;
            }
            checkNewVersion();

        }
    }

    private Timer checkNewVersionTimer;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms. This fits in an int before widening to long.
     */
    public static final long A_DAY_TIME = 1000 * 60 * 60 * 24;

    /**
     * The APK is always stored at the root of external storage as update.apk; downloads save there
     * and are then renamed to FULL_APK_PATH.
     */
    public static final String DOWNLOAD_APK_PATH = (Environment.getExternalStorageDirectory()
            .getAbsolutePath());
    public static final String DOWNLOAD_APK_FILE_NAME = "update.apk";
    public static final String FULL_APK_PATH = DOWNLOAD_APK_PATH + File.separator +
            DOWNLOAD_APK_FILE_NAME;

    /**
     * The single update listener; regCheckUpdateListener replaces it. Every call site checks it
     * for null, so updates run without a listener too.
     */
    private CheckUpdateListener listenenr;

    /**
     * Callbacks in the order the flow fires them: onCheckOk or onCheckFail, then hasUpdate. After
     * that, during a download: onBeginDownload, onDoingDonwload repeatedly, then onEndDownload or
     * onFailDonwload, then willSetup.
     */
    public interface CheckUpdateListener<T> {

        void onCheckOk(String version, int needupdate, String updateNote);

        void onCheckFail(boolean network, String error);

        /**
         * 只有在需要升级,需要升级和强制升级时才调用这个方法
         */
        void hasUpdate(T result);

        void onBeginDownload();

        void onDoingDonwload(int downloadpercent, int countnum);

        void onEndDownload();

        void onFailDonwload(int totalnum, boolean stopDown);

        void willSetup();
    }


    /**
     * 检测最新应用版本
     */
    public void checkNewVersion() {
        // A plain check; the FORCE status is saved only if the server answers needupdate 2.
        checkNewVersion(false);
    }

    /**
     * The flag is stored in a field that the callback reads later. A second call made before the
     * first one answers overwrites it for both.
     */
    public void checkNewVersion(final boolean force) {
        logUpdate("===>beigin checkNewVersion:" + force);
        forceUpdate = force;
        // Sends the version type from VersionUtils and the fixed hardware type string; the answer
        // arrives on the callback below.
        getInstance().updateVersion(VersionUtils.getVersionType(CoreProvider.getPreferences().getContext()),
                "HUIDU_BABY_AND", new CoreProvider
                .TaskCallbackWithCode<Response<VersionUpdateResult>>() {

            @Override
            public void taskOk(String tag, Response<VersionUpdateResult> versionUpdateResultResponse) {

                // isSuccess covers a server-level success; an HTTP failure goes to taskFail
                // instead.
                if (versionUpdateResultResponse.isSuccess()) {
                    logUpdate("checkNewVersion===>ok:" + versionUpdateResultResponse);
                    if (listenenr != null) {
                        // onCheckOk fires on every success, even when no update is needed.
                        listenenr.onCheckOk(versionUpdateResultResponse.result.version,
                                versionUpdateResultResponse.result.needupdate, versionUpdateResultResponse.result.updatenote);
                    }

                    // Only a successful answer resets the 24 h window that isNeedUpdate measures.
                    lastTimeCheckUpdate = System.currentTimeMillis();
                    Logger.debug(TAG, "taskOk: " + versionUpdateResultResponse.result.toString());

                    // needupdate 0 means no update. Any other value is handed to hasUpdate, and
                    // this method starts no download itself.
                    if (versionUpdateResultResponse.result.needupdate != 0) {
                        if (listenenr != null) {
                            listenenr.hasUpdate(versionUpdateResultResponse.result);
                        }
                        // Needupdate 2 or a forced check marks the status FORCE. Example:
                        // needupdate 1 with force=false calls hasUpdate but saves nothing.
                        if (versionUpdateResultResponse.result.needupdate == 2 || getInstance().forceUpdate) {
                            saveUpgradeStatus(UPGRADE_STATUS_FORCE, null);
                        }
                    } else {
                        logUpdate("no need update ... ");
                    }
                } else {
                    // Reported with network=false, because the request reached the server but the
                    // answer was not a success.
                    logUpdate("checkNewVersion===>fail:" + versionUpdateResultResponse);
                    if (listenenr != null) {
                        listenenr.onCheckFail(false, versionUpdateResultResponse.toString());
                    }
                }
            }

            @Override
            public void taskFail(String tag, int code, Object errorMsg) {
                logUpdate("checkNewVersion===>network fail...httpStatus:" + code + ";msg:" + errorMsg);
                if (listenenr != null) {
                    listenenr.onCheckFail(true, errorMsg + "");
                }
            }
        });
    }

    /**
     * Counts failed download attempts for failAction. The field is shared by all downloads, not
     * reset per call.
     */
    private int downloadNewVersionErrorCount = 0;

    /**
     * 下载保存一个最新的应用版本文件
     */
    public void downloadNewVersion(final VersionUpdateResult apk) {
        logUpdate("downloadNewVersion begin..." + apk);
        if (TextUtils.isEmpty(apk.downloadlink)) {
            if (listenenr != null) {
                listenenr.onFailDonwload(0, true);
            }
            return;
        }
        if (listenenr != null) {
            listenenr.onBeginDownload();
        }


        // The library saves into DOWNLOAD_APK_PATH under its own file name. The callback then
        // renames the file to update.apk.
        CoreProvider.createTask().url(apk.downloadlink).savePath(DOWNLOAD_APK_PATH)
                .asDownload()
                .progressListener(new CoreProvider.DownloadProgressListener() {
                    @Override
                    public void progress(String url, int finish, int total) {
                        // The integer percentage multiplies first, so 512 of 1024 gives 50. A
                        // total of 0 reports 0, and the product is taken in long so large files
                        // do not overflow.
                        int apk_progress = total > 0 ? (int) ((finish * 100L) / total) : 0;
                        if (listenenr != null) {
                            listenenr.onDoingDonwload(apk_progress, finish);
                        }

                    }
                })
                .callback(new CoreProvider.TaskCallbackWithCode<File>() {
                    @Override
                    public void taskOk(String tag, File file) {
                        // A failed rename counts as a failed download and goes through failAction.
                        boolean isDownloadOk = file.renameTo(new File(DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME));
                        if (isDownloadOk) {
                            // Negative values come from getApkInfoVesioncode: -1 when the archive
                            // cannot be parsed, -2 on an exception. Either one fails the download.
                            int downloadApkVer = getApkInfoVesioncode(CoreProvider.getPreferences().getContext(),
                                    DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME);
                            if (downloadApkVer < 0) {
                                isDownloadOk = false;
                            } else if (!isSignedLikeInstalledApp(CoreProvider.getPreferences().getContext(),
                                    DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME)) {
                                logUpdate("downloadNewVersion ... download apk signature does not match");
                                new File(DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME).delete();
                                isDownloadOk = false;
                            }
                            // Logged on every successful rename, including the cases that just
                            // failed verification.
                            logUpdate("downloadNewVersion ... download apk versioncode is :" + downloadApkVer);

                        }

                        if (isDownloadOk) {
                            if (listenenr != null) {
                                listenenr.onEndDownload();
                            }
                            logUpdate("downloadNewVersion...ok: download apk complete ..." + apk.version);
                            // Marks the result as downloaded.
                            apk.msg = "1";


                            if (!checkForceUpgrade()) {
                                if (listenenr != null) {
                                    listenenr.willSetup();
                                }


                                saveUpgradeStatus(UPGRADE_STATUS_NEW, apk.version);
                                saveUpgradeVersionCode(apk.getVersionCode());

                                downloadNewVersionErrorCount=0;
                            }

                        } else {
                            // Verification or rename failure is retried exactly like a network
                            // failure.
                            logUpdate("isDownloadOk is false...");
                            failAction();
                        }
                    }

                    @Override
                    public void taskFail(String tag, int code, Object errorMsg) {
                        // Network failure: logs the count before failAction increments it.
                        logUpdate("downloadNewVersion ...network fail....errorCount:" + downloadNewVersionErrorCount + ";httpStatus:" + code);
                        failAction();
                    }

                    // Retries while the incremented count is at most 5. Starting from 0, failures
                    // 1 to 5 each report stopDown=false and download again, and failure 6 reports
                    // stopDown=true and stops. That makes six attempts in all. Each retry is a new
                    // asynchronous task, so the stack does not grow.
                    private void failAction() {
                        downloadNewVersionErrorCount++;
                        if (downloadNewVersionErrorCount <= 5) {
                            if (listenenr != null) {
                                listenenr.onFailDonwload(
                                        downloadNewVersionErrorCount, false);
                            }
                            downloadNewVersion(apk);

                            logUpdate("will re download");

                        } else {
                            logUpdate("downloadNewVersion ...network fail....errorCount is more ... will stop...:");
                            if (listenenr != null) {
                                listenenr.onFailDonwload(
                                        downloadNewVersionErrorCount, true);
                            }
                        }
                    }
                }).execute();
    }


    /**
     * 检查未安装的apk versioncode ...
     *
     * @return -1 : 解析失败, -2: 异常
     */
    public static int getApkInfoVesioncode(Context context, String archiveFilePath) {
        // Reads the version code of an APK that is not installed. GET_ACTIVITIES is enough for
        // PackageManager to parse the archive. It returns -1 when the parse gives null and -2 when
        // it throws.
        int versioncode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            Logger.error("archiveFilePath", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                versioncode = info.versionCode;
            }
        } catch (Exception e) {
            versioncode = -2;
            Logger.errorWithThrowable(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage", e);
            return versioncode;
        }

        return versioncode;
    }

    /**
     * True only when the archive's certificate array equals the installed app's, element by
     * element and in the same order. Any null, an empty archive array or an exception gives false.
     */
    private static boolean isSignedLikeInstalledApp(Context context, String archiveFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null
                    || installed.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "isSignedLikeInstalledApp", e);
            return false;
        }
    }


    /**
     * 升级版本信息
     */
    public void updateVersion(int type, String param, CoreProvider.TaskCallbackWithCode
            callback) {
        Request r = getRequest();
        VersionUpdateAction ver = new VersionUpdateAction(type, param);
        ver.initAllId();
        r.setAction(ApiPath.VERSION_UPDATE.getPath(), ver);
        Type responseType = new TypeToken<Response<VersionUpdateResult>>() {
        }.getType();
        CoreProvider.createTask().create().url(ApiPath.VERSION_UPDATE.getUrl
                ()).body(r).asJson().responseType(responseType).callback(callback).execute();


    }



    /**
     * 升级版本信息
     */
    public void updateVersion(String versionId,int type, String param, CoreProvider.TaskCallbackWithCode
            callback) {
        Request r = getRequest();
        VersionUpdateAction ver = new VersionUpdateAction(type, param);
        ver.version = versionId;
        ver.initAllId();
        r.setAction(ApiPath.VERSION_UPDATE.getPath(), ver);
        Type responseType = new TypeToken<Response<VersionUpdateResult>>() {
        }.getType();
        CoreProvider.createTask().create().url(ApiPath.VERSION_UPDATE.getUrl()).body(r).asJson().responseType
                (responseType).callback(callback).execute();


    }





    /** The whole shelf (the first 1000 books). */
    public void getAllMyBookToSP(boolean isSynData) {
        // Page 0 with size 1000, so a shelf longer than 1000 books is cut there.
        getAllMyBookToSP(isSynData, 0, 1000);
    }

    /**
     * Maker list, fetched the same way with page 0 and size 1000.
     */
    public void getAllDIYMyBookToSP(boolean isSynData) {
        getAllDIYMyBookToSP(isSynData, 0, 1000);
    }

    /** Sends a message of the type to the family's group (the parents' phones). */
    public void sendMsgToApp(String content, MsgBean.Type type, MessageSendCallback callback) {
        IMAgent.getAgent().createCustomMsg(true, type, content, CoreProvider.getPreferences().getGroupId(), callback);
    }

    /** The robot's binding news (its Wi-Fi connection) to the parents' phones. */
    public void sendBindMsgToApp(String content, MessageSendCallback callback) {
        // Shorthand for a message of type Bind.
        sendMsgToApp(content, MsgBean.Type.Bind, callback);
    }

    /**
     * 异步返回的结果是根据 maker 标志来返回的
     */
    public void getAllMyBookToSP(final boolean isSynData, final int pageNumber, final
    int pageSize) {

        CoreProvider.getPreferences().post(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 1, pageNumber, pageSize);
            }
        });
    }

    /**
     * 异步返回的结果是根据 maker 标志来返回的
     */
    public void getAllDIYMyBookToSP(final boolean isSynData, final int pageNumber, final
    int pageSize) {


        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 2, pageNumber, pageSize);
            }
        }, 1000);


    }

    /**
     * Negative error codes passed to error(): NO_NETWORK from a failed book fetch, NO_INFO when a
     * synced result has no feature data.
     */
    public interface FMRefreshListen {
        int MD5_ERROR = -5;
        int NO_FILE_ERROR = -6;

        int NO_NETWORK = -4;

        int NO_INFO = -1;

        void progress(String url, int current, int total);

        void receive(int codeCount, boolean isFeOrFeaD);

        void ok();

        void error(int errorCode, int receiver, boolean fatelError, String error);
    }

    /**
     * Public and also set by regFMUpdateListen. Both calls replace any earlier listener.
     */
    public FMRefreshListen fmRefreshListen;

    public void regFMUpdateListen(FMRefreshListen fmRefreshListen) {
        this.fmRefreshListen = fmRefreshListen;
    }

    /**
     * Fetches one list through CartoonManager. On success it caches the list on the runner thread
     * and saves the raw result as JSON under KEY_ALL_MY_BOOK + status, for example "all_my_book_2"
     * for maker. On failure it rebuilds the cache from that saved JSON.
     */
    private void
    gerMyBookInner(final boolean isSynData, final int status, final int pageNumber, final int pageSize) {

        CartoonManager.getTAInstance(CoreProvider.getPreferences().getContext()).getMyBook(status
                , pageNumber, pageSize, new CoreProvider.TaskResultCallback<Request, Response<MyBookResult>>() {

            @Override
            public void taskOk(String tag, Request request, Response<MyBookResult> result) {
                logMyBook("getMyBook ... request:" + request);


                if (result.isSuccess() && result.result != null) {

                    // The status is read back from the request's action, so one callback serves
                    // both the shelf and the maker lists.
                    MyBookAction oldAction = ((MyBookAction) request.actiondata);
                    int bStatus = oldAction.status;
                    boolean isMaker = oldAction.status == 2;

                    logMyBook("makerMode is:" + isMaker + ";bStatus : " + bStatus + ";bookselfStatus : " + bStatus + ";list size:" + (result.result.booklist != null ? result.result.booklist.size() : 0));

                    cacheMyBookWrapper(result.result, isSynData, isMaker);

                    SharedPreferences.Editor editor = CoreProvider.getPreferences().getSharedPreferences().edit();

                    editor.putString(KEY_ALL_MY_BOOK + oldAction.status, JsonUtils2.toJson(result
                            .result));
                    // commit writes synchronously, so the saved copy exists before the callback
                    // returns.
                    editor.commit();

                } else {
                    // A server-level failure or an empty result goes through the same fallback,
                    // with code 0.
                    taskFail(tag, request, 0, null);
                }
            }

            @Override
            public void taskFail(String tag, Request request, int code, Object
                    errorMsg) {

                // Code -1 returns silently: no listener call and no fallback to saved data.
                if (code == -1) {
                    return;
                }
                // Every other failure is reported to the FM listener as a fatal NO_NETWORK error
                // before any fallback.
                if (fmRefreshListen != null) {
                    fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true, "no network .");
                }
                // Without the original action there is no status, so the saved key cannot be
                // built.
                if (request == null || request.actiondata == null) {
                    Logger.error(TAG, "getMyBook taskFail ... request:" + request + "..." +
                            " will return ...");

                    return;
                }
                int bStatus = ((MyBookAction) request.actiondata).status;
                SharedPreferences pres = CoreProvider.getPreferences().getSharedPreferences();

                String bookResult = pres.getString(KEY_ALL_MY_BOOK + bStatus, null);

                // Nothing has been saved for this status yet, so the cache stays unchanged.
                if (bookResult != null) {
                    MyBookResult bookResultObj = JsonUtils2.
                            fromJsonSafely(bookResult, MyBookResult.class);
                    boolean isMaker = bStatus == 2;
                    // The fallback runs cacheMyBook directly on the callback thread, not through
                    // the runner as the success path does.
                    cacheMyBook(bookResultObj, isSynData, isMaker);
                }
            }
        });
    }

    /**
     * Prefix of the saved list; the status number is appended, as in "all_my_book_1".
     */
    public static final String KEY_ALL_MY_BOOK = "all_my_book_";

    /**
     * Looks up by exact book name. It returns null for an unknown name or a book stored without an
     * id.
     */
    public Integer getBookId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo bookInfo = myBookIdIndex.get(bookName);
        if (bookInfo == null)
            return null;
        return bookInfo.bookid;
    }

    /**
     * Returns the id of the first audio entry saved for the book, or null when it had none or the
     * name is unknown.
     */
    public Integer getAudioId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo bookInfo = myBookIdIndex.get(bookName);
        if (bookInfo == null)
            return null;

        return bookInfo.audioId;
    }


    /**
     * 缓存我的所有书籍为了能在前端操作中判断使用不同的技能
     *
     * @param result MyBookResult
     */
    private void cacheMyBookWrapper(final MyBookResult result, final boolean isSynData, final boolean isMaker) {
        CoreProvider.getRunnerCenter().execute(new Runnable() {
            @Override
            public void run() {

                cacheMyBook(result, isSynData, isMaker);
            }
        });


    }

    /**
     * Indexes every book first, so lookups work in any mode. Only a sync in robot mode goes on to
     * update the maker list, the feature data and the local download list. Books with audio use
     * the first audio entry's url and version -3, and the others use the book's own url and
     * version. Maker books always use version -11. Example: a shelf book with version 5 and no
     * audio becomes (name, 5, url); the same book with audio becomes (name, -3, audio url).
     */
    private void cacheMyBook(MyBookResult result, boolean isSynData, boolean isMaker) {

        if (!IntentUtils.isEmpty(result.booklist)) {
            for (MyBookResult.Book book : result.booklist) {
                myBookCache.add(book.name);
                Integer audioID = null;
                if (book.audiolist != null && book.audiolist.size() > 0) {
                    audioID = book.audiolist.get(0).id;
                }

                // Maker books store version -11 in the index as well, whatever version the server
                // sent.
                myBookIdIndex.put(book.name, new MyBookResult.BookInfo(book.bookid, book
                        .isbn, book.name, audioID, isMaker ? -11 :
                        book.version));

                Logger.debug(TAG, "cacheMyBook: "+book.bookid);
            }
        }

        // Outside robot mode, or when the caller did not ask for a sync, only the name cache and
        // index above are updated.
        if (!CoreProvider.getPreferences().isRobotMode() || !isSynData) {
            logMyBook("not dooba,or not isSynData ...isMakerMode:" + isMaker);
            return;
        }


        //初始化maker的数据
        if (isMaker) {

            // Hands the raw maker list to CartoonManager before any filtering.
            CartoonManager cartoonManager = CartoonManager.getInstance();
            cartoonManager.putMakerOnlineList(result.booklist);

        }

        //初始化fea 和 feahash
        if (result.feature != null) {
            if (!isMaker) {

                // Only the shelf list carries the feature data forward. The maker list skips it
                // but still reaches the NO_INFO report below when the feature is missing.
                CartoonManager.getInstance().synchronizedFea(result.feature.fea,
                        result.feature.fead,
                        result.feature
                                .feahash, result.feature.feadhash,
                        -1);
            }

        } else {
            if (fmRefreshListen != null) {
                fmRefreshListen.error(FMRefreshListen.NO_INFO, 0, true, "no feature info.");
            }


        }


        // An empty list ends the sync here. Only the maker path tells the DIY download listener
        // that there is nothing to download.
        if (IntentUtils.isEmpty(result.booklist)) {

            if (CartoonManager.getInstance().mDIYDownloadListener != null && isMaker) {
                CartoonManager.getInstance().mDIYDownloadListener.noDownloadResource();
            }

            logMyBook("cacheMyBook 's  booklist is null...isMakerMode:" + isMaker);

            return;
        }
        //初始化本地下载的数据
        List<VersionFile.VersionInfo> downloadBooks = new ArrayList<>();

        for (MyBookResult.Book book : result.booklist) {
            // A single book without a name or url aborts the whole sync. No list is pushed, even
            // for the valid books before it.
            if (TextUtils.isEmpty(book.name)
                    || TextUtils.isEmpty(book.url)) {
                logMyBook("cacheMyBook 's result no bookName field ...isMakerMode:" + isMaker);

                return;
            }

            VersionFile.VersionInfo info = null;

            if (book.audiolist == null || book.audiolist.size() == 0) {
                logMyBook("use system book ..." + book.name + "...isMakerMode:" + isMaker);

                info = new VersionFile.VersionInfo(book.name, isMaker ? -11
                        : book.version, book.url);
            } else {
                info = new VersionFile.VersionInfo(book.name, isMaker ? -11
                        : -3, book.audiolist.get(0).url);
                info.setAudioId(book.audiolist.get(0).id);
            }
            info.setBookId(book.bookid);
            // maker 的书状态必须为 1
            if (!isMaker || book.status == 1) {
                downloadBooks.add(info);
            } else {
                logDiyBook("diy book 's status is wrong ... book:" + book);
            }

        }

        if (isMaker) {
            // Only maker syncs replace the static DIY list.
            diyBookList = downloadBooks;

        }

        // The filtered list goes both to CartoonManager and to the DIY FM database.
        CartoonManager.getInstance().synchronizedLocalBookList(downloadBooks, isMaker);

        //存储同步过来的列表
        DIYFmDbManager.getInstance().syncMyFMDB(downloadBooks);
    }

    /**
     * Writes to logcat and to the book download log; "" + msg prints "null" for a null message.
     */
    private void logMyBook(String msg) {
        Logger.debug(TAG, "" + msg);

        DownloadLog.logBook(msg);
    }

    /**
     * Same as logMyBook, but with a "diy: " prefix in logcat and written to the DIY book log.
     */
    private void logDiyBook(String msg) {
        Logger.debug(TAG, "diy: " + msg);

        DownloadLog.logDiyBook(msg);

    }

    /**
     * Writes to logcat and to the system log.
     */
    private void logSystem(String msg) {
        Logger.debug(TAG, "" + msg);

        SystemLog.logSystem(msg);

    }

    /**
     * Writes to logcat and to the update log, so the whole update flow can be traced from that
     * file.
     */
    private void logUpdate(String msg) {
        Logger.debug(TAG, "" + msg);

        SystemLog.logUpdate(msg);

    }

    /**
     * Exact, case-sensitive linear search over every cached name, duplicates included.
     */
    public boolean isMatchedAllMyBook(String bookName) {
        if (myBookCache == null) {
            return false;
        }
        return myBookCache.contains(bookName);
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addMyBookToCache(String bookName) {
        myBookCache.add(bookName);
    }


    /**
     * 检测是否由于更新完成导致的 app 重启,如果下载的文件还存在,就删除文件
     */
    public void isUpgradeComletedCheck() {
        int upgradeStatus = getUpgradeStatus();
        // Only filled in for logging; it is not sent anywhere.
        final VersionUpdateResult apk = new VersionUpdateResult();

        if (upgradeStatus == UPGRADE_STATUS_UPGRADING) {
            File file = new File(SystemManager.FULL_APK_PATH);
            if (file.exists()) {
                file.delete();
                startCheckNewVersion();
                logUpdate("isUpgradeComletedCheck ... delete download file");
            } else {
                apk.msg = "0";
                apk.version = RequestUtils.getVersionName(CoreProvider.getPreferences().getContext());
                apk.versioncode = ToastUtils.getVersionCode(CoreProvider.getPreferences().getContext()) + "";
                logUpdate("isUpgradeComletedCheck ...UPGRADING... apk:" + apk);
            }

        } else if (upgradeStatus == UPGRADE_STATUS_NO) {

            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    apk.msg = "0";
                    apk.version = RequestUtils.getVersionName(CoreProvider.getPreferences().getContext());
                    apk.versioncode = ToastUtils.getVersionCode(CoreProvider.getPreferences().getContext()) + "";
                    logUpdate("isUpgradeComletedCheck ... NO.... apk:" + String.valueOf(apk));
                }
            }, 10000);


        } else if (upgradeStatus == UPGRADE_STATUS_NEW) {
            // After 10 s the waiting APK must still parse and match the installed signature.
            // Otherwise it is deleted, the status goes back to NO and a fresh check starts.
            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    apk.msg = "1";
                    apk.version = getUpgradeVersion();


                    int downloadApkVer = getApkInfoVesioncode(CoreProvider.getPreferences().getContext(),
                            DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME);
                    if (downloadApkVer >= 0 && isSignedLikeInstalledApp(CoreProvider.getPreferences().getContext(),
                            DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME)) {

                        logUpdate("downloadNewVersionErrorCount ... download apk versioncode is :" + downloadApkVer + "....server log update vesion:" + apk.versioncode);
                        logUpdate("isUpgradeComletedCheck ... NEW.... apk:" + String.valueOf(apk));


                    } else {
                        File file = new File(SystemManager.FULL_APK_PATH);
                        if (file.exists()) {
                            file.delete();
                        }

                        saveUpgradeStatus(UPGRADE_STATUS_NO, "");
                        checkNewVersion();
                        logUpdate("isUpgradeComletedCheck ... delete download file");
                    }
                }
            }, 10000);
        }

    }

    /**
     * 更新后的版本情况
     */
    public void saveUpgradeStatus(int state, String version) {

        SharedPreferences.Editor editor = CoreProvider.getPreferences().getSharedPreferences().edit();
        editor.putInt(KEY_UPGRADE_STATUS, state);

        if (version != null) {
            editor.putString(KEY_VERSION, version);
        }
        editor.commit();
    }

    /**
     * @see #UPGRADE_STATUS_NO
     * @see #UPGRADE_STATUS_NEW
     * @see #UPGRADE_STATUS_UPGRADING
     */
    public int getUpgradeStatus() {
        return CoreProvider.getPreferences().getSharedPreferences().getInt(KEY_UPGRADE_STATUS, UPGRADE_STATUS_NO);
    }

    /**
     * apply writes asynchronously, unlike saveUpgradeStatus.
     */
    public void saveUpgradeNote(String note) {
        CoreProvider.getPreferences().getSharedPreferences().edit().putString(KEY_VERSION_NOTE, note).apply();
    }

    public String getUpgradeNote() {
        return CoreProvider.getPreferences().getSharedPreferences().getString(KEY_VERSION_NOTE, null);
    }

    public void saveUpgradeVersionCode(int versionCode) {
        CoreProvider.getPreferences().getSharedPreferences().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * Returns 0 when no pending version code was saved.
     */
    public int getUpgradeVersionCode() {
        return CoreProvider.getPreferences().getSharedPreferences().getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * Falls back to the installed app's version name when no pending version was saved.
     */
    public String getUpgradeVersion() {
        return CoreProvider.getPreferences().getSharedPreferences()
                .getString(KEY_VERSION, RequestUtils.getVersionName(CoreProvider.getPreferences().getContext()));
    }

    /**
     * 需要强制升级
     */
    private boolean checkForceUpgrade() {

        saveUpgradeStatus(UPGRADE_STATUS_UPGRADING, null);

        logUpdate("<==========begin ForceUpgrade... ");


        //界面处理
        if (forceUpgradeListener != null) {
            forceUpgradeListener.onForceUpgrade();
        }
        if (listenenr != null) {
            listenenr.willSetup();
        }
        if (appLicationVisiableGetter != null) {
            appLicationVisiableGetter.getApplicationVisiable();
        }

        //安装更新
        File file = new File(SystemManager.FULL_APK_PATH);
        String INSTALL_PACKAGE_TYPE = "application/vnd.android.package-archive";
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), INSTALL_PACKAGE_TYPE);
        CoreProvider.getPreferences().getContext().startActivity(intent);

        return true;
    }

    /**
     * 将版本信息转为 json
     */
    private void sendUpdateMsgToApp(VersionUpdateResult apk) {
        String json = JsonUtils2.toJson(apk);
    }

    public void sendBindOkMsgToApp(final int nextTimes) {
        if (nextTimes > 10) {
            return;
        }

        Logger.debug(TAG, "sendBindOkMsgToApp: "+nextTimes);

        BindOKMsg msg = new BindOKMsg();
        msg.hardwareid = CoreProvider.getPreferences().getHardwareId();
        msg.hardwaretype = "HUIDU_BABY_AND";
    }


    /**
     * 强制升级监听器
     */
    private ForceUpgradeListener forceUpgradeListener;

    public interface ForceUpgradeListener {
        void onForceUpgrade();
    }

    public void registerForceUpgradeListener(ForceUpgradeListener listener) {
        this.forceUpgradeListener = listener;
    }

    /**
     * 普通升级监听器
     */
    private ForceUpgradeListener commonUpgradeListener;

    public void registerCommonUpgradeListener(ForceUpgradeListener listener) {
        this.commonUpgradeListener = listener;
    }


    /**
     * 是否需要更新,默认检测间隔为 24 小时
     */
    public boolean isNeedUpdate() {
        long time = System.currentTimeMillis();
        SystemLog.logUpdate("last update check from now time : " + ToastUtils
                .formatTime(time - lastTimeCheckUpdate));
        if (time - lastTimeCheckUpdate > check_update_interval_time_ms) {
            return true;
        }
        return false;
    }

    /**
     * Static, so the setter below changes the interval for every caller.
     */
    private static long check_update_interval_time_ms = 1000 * 60 * 60 * 24;

    public void setNeedUpdatCheckIntervalTimeMs(long check_update_interval_time_ms) {
        SystemManager.check_update_interval_time_ms = check_update_interval_time_ms;
    }

    /**
     * True when either the pending download's version code or the installed version code is at
     * least 120.
     */
    public boolean isNotNeedCheckLowVersion() {
        return getInstance().getUpgradeVersionCode() >= 120 || CoreProvider
                .getPreferences().getVersionCode() >= 120;
    }


    /**
     * Adds to or overwrites the name index under key s, next to the entries cacheMyBook adds.
     */
    public void addBookIdIndex(String s, MyBookResult.BookInfo bookInfo) {
        if (myBookIdIndex == null) {
            Logger.error(TAG, "myBookIdIndex is null .... add bookid fail:" + bookInfo);

        }
        myBookIdIndex.put(s, bookInfo);

    }


    /**
     * Written by checkNewVersion(boolean) and read in its callback to decide on the FORCE status.
     */
    private boolean forceUpdate = false;

    /**
     * Replaces the single update listener; the raw type accepts any listener.
     */
    public void regCheckUpdateListener(CheckUpdateListener checkUpdateListener) {
        this.listenenr = checkUpdateListener;
    }


    /**
     * Private, so only the static field creates an instance.
     */
    private SystemManager() {

    }

    /**
     * Pushes the content as a notification through the content manager, with null as the second
     * argument.
     */
    public static void testPush(String content) {


        CoreProvider.getContentManager().pushMsgToAppForNotification(content,null);

    }

    /**
     * 获取应用是否可见的接口
     */
    public interface AppLicationVisiableGetter {
        boolean getApplicationVisiable();
    }

    /**
     * Package-private and set by regAppLicationVisiableGetter; checkForceUpgrade calls it before
     * opening the installer.
     */
    AppLicationVisiableGetter appLicationVisiableGetter;

    public void regAppLicationVisiableGetter(AppLicationVisiableGetter getter) {
        this.appLicationVisiableGetter = getter;
    }
}
