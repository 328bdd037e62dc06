/*
 * Static helpers and shared task objects for the camera capture screen. They upload check-result
 * images through LogManager and load the cover feature library into ImageHandle, first from fm.fea
 * and fm.fead and otherwise from an asset named by LocalFeatureCfg. They also merge or delete
 * per-book entries in a combined feature file and send one DIY notification per book, recorded in
 * SharedPreferences. Four nested task classes hold screen state: CountAndCheckTask throttles frame
 * checks and gives up after a capped count, CheckImageOnlineTask runs an online search, and the
 * two download-wait tasks poll until a book is local while playing tips or looping background
 * music. Callers reach each one through its static instance and use...() accessor and wire
 * listeners with chained setters.
 */
package com.lannezo.robot.phone.ui.capture.mode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.DIYFmDbManager;
import com.lannezo.robot.app.biz.LocalResManager;
import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.FileTricks;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.opencv.core.Mat;

public class CameraHelper {

    /**
     * Each use...() accessor returns one of these static instances, so every caller shares the
     * same task state and listeners.
     */
    public static CameraHelper ins = new CameraHelper();
    public static UnReadBookDownloadTask insUT = new UnReadBookDownloadTask();
    public static UnReadyBookDownloadTask readyUT = new UnReadyBookDownloadTask();
    public static CountAndCheckTask insCF = new CountAndCheckTask();
    public static CheckImageOnlineTask insOnlineCI = new CheckImageOnlineTask();

    private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * Output path passed to ImageHandle.fixFeaFile and delFeaFile by the non-DIY tasker; after a
     * successful call the file at this path is renamed over the input feature file.
     */
    private static final String FENGMIAN_TEMP_PATH = "/sdcard/lannezo/fengmian/fm_plus.fea";
    /**
     * DIY counterpart of FENGMIAN_TEMP_PATH, so DIY and non-DIY edits write to different temp
     * outputs.
     */
    private static final String MY_FENGMIAN_TEMP_PATH = "/sdcard/lannezo/fengmian/my_fm_plus.fea";

    /**
     * Cleared only after fm.fea and fm.fead load successfully; while it is true,
     * loadFengmianFeature loads again even if the handle already reports init.
     */
    public static boolean isNeedLoadFMFea = true;

    /**
     * Prefix of the per-book SharedPreferences boolean; for book "X" the key is
     * "sync_diy_msg_send_X".
     */
    private static final String SYNC_DIY_MSG_SEND = "sync_diy_msg_send_";

    public static CameraHelper use() {
        return ins;
    }

    public static UnReadBookDownloadTask useUnReadBookDownloadTask() {
        return insUT;
    }

    public static UnReadyBookDownloadTask useUnReadyBookDownloadTask() {
        return readyUT;
    }

    public static CountAndCheckTask useCountAndCheckTask() {
        return insCF;
    }

    public static CheckImageOnlineTask useCheckImageOnlineTask() {
        return insOnlineCI;
    }


    /**
     * Forwards to the objId overload using the global ImageHandle.HandleImageObj; when that value
     * is zero or negative it only logs and uploads nothing.
     */
    public static void uploadCheckFailImage(final String path
            , final LocalSearchResult res
            , final LogManager.CheckMode local_check_page
            , String libVersion
            , ImageHandle imageHandle) {
        if (ImageHandle.HandleImageObj <= 0) {
            Log.d(TAG, "uploadCheckFailImage2 fail ... ImageHandle.HandleImageObj is not init ...");
        } else {
            uploadCheckFailImage(path, res, local_check_page, libVersion, ImageHandle.HandleImageObj);
        }
    }

    public static void uploadCheckFailImage(final String path
            , int score
            , String _pageName
            , String bookName
            , double scoreScale
            , final LogManager.CheckMode local_check_page
            , String libVersion
            , final long objId) {
        // A page name of exactly "none" is reported as an empty string.
        String pageName = "none".equals(_pageName) ? "" : _pageName;
        // Score and scale are sent as strings. If LogManager calls the listener's saveImage, the
        // image held by native object objId is written to the path LogManager supplies. The last
        // argument is false here; uploadCheckSuccImage passes true and no listener.
        LogManager.getInstance().uploadCheckFailImage(
                path
                , null
                , "" + score
                , bookName
                , local_check_page
                , pageName
                , "" + scoreScale
                , libVersion
                , new LogManager.SaveImageListener() {
                    @Override
                    public boolean saveImage(String filePath) {
                        return ImageHandle.saveImg(filePath, false, objId);
                    }
                }
                , false
            );
    }

    public static void uploadCheckSuccImage(final String path
            , int score
            , String bookName
            , double scoreScale
            , final LogManager.CheckMode local_check_page
            , String libVersion
            , final long objId) {
        // Same LogManager call as the fail path, with an empty page name, no save listener and the
        // final flag set to true.
        LogManager.getInstance().uploadCheckFailImage(
                path
                , null
                , "" + score
                , bookName
                , local_check_page
                , ""
                , "" + scoreScale
                , libVersion
                , null
                , true
        );
    }

    public static void uploadCheckFailImage(final String path
            , final LocalSearchResult res
            , final LogManager.CheckMode local_check_page
            , String libVersion
            , final long objId) {
        // Score and page name come from the result with ID 0; book name and score scale come from
        // res itself.
        String pageName = res.getResultByID(0).getPageName();
        uploadCheckFailImage(path, res.getResultByID(0).getScore()
                , pageName, res.getBookName(), res.getScoreScale()
                , local_check_page
                , libVersion, objId);
    }

    /**
     * 如果fm.fea 和fm.fead文件存在，加载它，
     * 如果不存在或加载失败，则加载本地注册时的feabin
     */
    public static void loadFengmianFeature(Context ctx, ImageHandle imageHandle) {
        // Skips only when both hold: the file pair loaded earlier (flag cleared) and the handle
        // reports init. If either fails, loading is tried again.
        if (!isNeedLoadFMFea && imageHandle.hasInit()) {
            Log.d(TAG, "fm fea has loaded ...");
            return;
        }
        File fm = new File("/sdcard/lannezo/fengmian/fm.fea");
        File fmd = new File("/sdcard/lannezo/fengmian/fm.fead");
        // Both files are needed. If either is missing, control falls through to the asset library
        // below.
        if (!fm.exists() || !fmd.exists()) {
            //use local
            lrde("fea file is not exist... will load local fea lib ...");
        } else {
            lrd("loadFengmianFeature ... will load fm.fea and fm.fead...");
            // On success the flag is cleared and the method returns before the asset fallback. On
            // failure it continues to the fallback with the flag still true, so the next call
            // tries the files again.
            boolean r = ImageHandle.syncFeaturesFromPath(ctx, fm.getAbsolutePath(), fmd.getAbsolutePath(), "fengmian", true);
            if (!r) {
                lrde("loadFengmianFeature ... load fm.fea and fm.fead fail......");
            } else {
                lrd("loadFengmianFeature ... load fm.fea and fm.fead ok......");
                isNeedLoadFMFea = false;
                return;
            }
        }
        // Fallback: looks up the asset feature name registered for "fengmian". When that name is
        // empty, nothing is loaded. The fallback never clears isNeedLoadFMFea.
        String feaName = LocalFeatureCfg.init().getLocalFeatureNameByCatoonName("fengmian");
        if (!TextUtils.isEmpty(feaName)) {
            lrd("loadFengmianFeature ... load local feaName..." + feaName);
            ImageHandle.syncFeaturesFromAsserts(Task.engine().getContext(), feaName, true);
        }
    }

    /**
     * Saves, through FileTricks, the modification times of the feature directory, the version file
     * and the cartoon data cache directory.
     */
    public static void refreshMotifyTime() {
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/fengmian"));
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/version.evb"));
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/cartoonDataCacheDir"));
    }

    /**
     * Writes each message both to logcat at debug level and to the DocImage log; lrde does the
     * same at error level.
     */
    private static void lrd(String msg) {
        Log.d(TAG, "" + msg);
        DocImage.lr("" + msg);
    }

    private static void lrde(String msg) {
        Log.e(TAG, "" + msg);
        DocImage.lr("" + msg);
    }

    /**
     * Picks a folder by score and writes a matching log line through Msg.f; only the path is
     * returned, no image is written here. Example: score 0 or below gives /sdcard/nocheck/name, 15
     * gives /sdcard/uncheck/name, and 20 or more gives /sdcard/lowcheck/name. isFengmian selects
     * the log tag, and sec prefixes the entry with "sec ".
     */
    public static String saveCheckImageLog(boolean isFengmian, String fileName, boolean sec, int score, String bookNo) {
        String imgPath = null;
        if (score <= 0) {
            imgPath = "/sdcard/nocheck/" + fileName;
            Msg.f("nocheck/" + Msg.getSimpleData(), isFengmian ? "fengmian" : "neirong", (sec ? "sec " : "") + "img file:" + fileName + ";score:" + score + ";bookNo:" + bookNo);
        } else if (score < 20) {
            imgPath = "/sdcard/uncheck/" + fileName;
            Msg.f("uncheck/" + Msg.getSimpleData(), isFengmian ? "fengmian" : "neirong", (sec ? "sec " : "") + "img file:" + fileName + ";score:" + score + ";bookNo:" + bookNo);
        } else {
            imgPath = "/sdcard/lowcheck/" + fileName;
            Msg.f("lowcheck/" + Msg.getSimpleData(), isFengmian ? "fengmian" : "neirong", (sec ? "sec " : "") + "img file:" + fileName + ";score:" + score + ";bookNo:" + bookNo);
        }
        return imgPath;
    }

    public static void downloadCartoon(CartoonBookEntity entity, int newVer, String url) {
        // A null entity is logged as "null" instead of failing on getTitle.
        DocImage.ld("downloadCartoon: " + (entity != null ? entity.getTitle() : entity));
        DocDownload.logD("downloadCartoon: " + (entity != null ? entity.getTitle() : entity));
        CartoonManager.getTAInstance(Task.engine().getContext()).downloadCartoonFeaNewVersion(entity, newVer, url);
    }

    /**
     * Registers a non-DIY FeaHandleTasker with CartoonManager; initDIYFeaHandleTask registers a
     * DIY one with DIYFmDbManager, so the two write through different temp paths.
     */
    public static void initFeaHandleTask() {
        DocDownload.logD("initFeaHandleTask is init......");
        CartoonManager.regFeaHandleTask(new FeaHandleTasker(false));
    }

    public static void initDIYFeaHandleTask() {
        DocDownload.logD("initFeaHandleTask is init......");
        DIYFmDbManager.regFeaHandleTask(new FeaHandleTasker(true));
    }

    /**
     * Pushes msg to the app and retries from taskFail with errorcount + 1. Trace: attempts run for
     * counts 0 through 5, six pushes in all; the call with count 6 sends nothing and clears the
     * book's sent flag, so a later syncDIYOK can notify again.
     */
    public static void sendDIYMsg(final String msg, final String book, final int errorcount) {
        if (errorcount > 5) {
            DocDownload.logDIY("send diy msg ... book :" + book);
            setBookHasSendDIYMsg(book, false);
        } else {
            Task.getContentManagerV2().pushMsgToAppForDIYSystemNotification(msg
                    , new Task.OnHttp<com.lannezo.robot.app.appbean.base.Response<?>>() {
                        @Override
                        public void taskOk(String taskId, com.lannezo.robot.app.appbean.base.Response<?> obj) {
                            DocDownload.logDIY("diy push ok..." + obj);
                        }

                        @Override
                        public void taskFail(String taskId, int httpStatus, Object obj) {
                            DocDownload.logDIY("diy push fail..." + httpStatus + ";" + obj);
                            sendDIYMsg(msg, book, errorcount + 1);
                        }
                    });
        }
    }

    /**
     * Returns false for any book until setBookHasSendDIYMsg stores true for it.
     */
    public static boolean isBookHasSendDIYMsg(String book) {
        return Task.engine().getSharedPreferences().getBoolean(SYNC_DIY_MSG_SEND + book, false);
    }

    public static void setBookHasSendDIYMsg(String book, boolean isDone) {
        // SharedPreferences apply() updates the in-memory value at once and writes to disk in the
        // background, so isBookHasSendDIYMsg sees the new value straight away.
        Task.engine().getSharedPreferences().edit().putBoolean(SYNC_DIY_MSG_SEND + book, isDone).apply();
    }

    /**
     * Callback the cartoon and DIY managers use to edit a combined feature file: merge a book's
     * features at an index, remove an index, and report a finished DIY sync. isDIYFM selects the
     * temp output path, and when it is true syncDIYOK sends no notification.
     */
    private static class FeaHandleTasker implements DIYFmDbManager.FeaHandleListioner {

        private boolean isDIYFM;

        public FeaHandleTasker(boolean isDIY) {
            this.isDIYFM = isDIY;
        }

        /**
         * Checks bookIndex against the entry count of newFMFeaTempPath, lets the native merge
         * write the temp path, then renames the temp file over newFMFeaTempPath. Returns the new
         * entry count on success, -1 for an out-of-range index or a failed rename, and the native
         * result when that is zero or negative. Example: a file with 10 entries and bookIndex 10
         * returns -1 and nothing is written.
         */
        @Override
        public long handleFeaFile(String newBookFeaTempPath, String newFMFeaTempPath, int bookIndex) {
            long r = -1;
            // The native library has to be loaded before any ImageHandle feature call below.
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            int r1 = ImageHandle.getFeaSize(newFMFeaTempPath);

            DocImage.ltt("ImageHandle.getFeaSize->" + r1 + "; index :" + bookIndex);
            // Indexes are 0-based, so the valid range is 0 to count - 1.
            if (bookIndex >= r1) {
                DocDownload.logDIY("handleFeaFileb => bookIndex: " + bookIndex + " bigger then fengmian feadb size ..." + r1, isDIYFM);
                return -1;
            }
            r = ImageHandle.fixFeaFile(newBookFeaTempPath, newFMFeaTempPath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, bookIndex);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
            Log.e(TAG, "MY_FENGMIAN_TEMP_PATH==" + FileTricks.isFileExist(MY_FENGMIAN_TEMP_PATH) + "   feaPath==" + newBookFeaTempPath + "     r==" + r + "   r2==" + r2);
            if (r <= 0) {
                DocDownload.logDIY("handleFeaFile => handle fail  ..." + r, isDIYFM);
            } else {
                boolean rcopy = false;
                // The input is replaced only if the native call produced the temp file; otherwise
                // rcopy stays false and the result becomes -1. r3 is read after the rename, so it
                // counts entries in the replaced file.
                if (FileTricks.isFileExist(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                    rcopy = new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH).renameTo(new File(newFMFeaTempPath));
                }
                int r3 = ImageHandle.getFeaSize(newFMFeaTempPath);
                DocDownload.logDIY(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", r1, r2, r3), isDIYFM);
                if (rcopy) {
                    DocDownload.logDIY("fengmian plus file copy ok ... for handleFeaFile", isDIYFM);
                    r = r3;
                } else {
                    DocDownload.logDIY("fengmian plus file copy fail ... for handleFeaFile", isDIYFM);
                    r = -1;
                }
            }
            return r;
        }

        /**
         * Same flow as handleFeaFile, but deletes entry bookIndex. It returns -2 for an
         * out-of-range index, the native result when that is zero or negative, -1 when the rename
         * fails, and otherwise the new entry count. After a successful removal with a non-empty
         * book, that book's DIY sent flag is cleared so a later sync notifies again.
         */
        @Override
        public long removeFeaFromFile(String newFMFeaTempPath, int bookIndex, String book) {
            long r = -2;
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            int r1 = ImageHandle.getFeaSize(newFMFeaTempPath);
            if (bookIndex >= r1) {  //大于等于
                DocDownload.logDIY("removeFeaFromFile => bookIndex: " + bookIndex + " bigger then fengmian feadb size ..." + r1);
                return -2;
            }
            r = ImageHandle.delFeaFile(newFMFeaTempPath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, bookIndex);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
            if (r <= 0) {
                DocDownload.logDIY("removeFeaFromFile => handle fail  ..." + r);
            } else {
                boolean rcopy = false;
                if (FileTricks.isFileExist(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                    rcopy = new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH).renameTo(new File(newFMFeaTempPath));
                }
                int r3 = ImageHandle.getFeaSize(newFMFeaTempPath);
                DocDownload.logDIY(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", r1, r2, r3));
                if (rcopy) {
                    DocDownload.logDIY("fengmian plus file copy ok ... for removeFeaFromFile");
                    if (!TextUtils.isEmpty(book)) {
                        setBookHasSendDIYMsg(book, false);
                    }
                    r = r3;
                } else {
                    DocDownload.logDIY("fengmian plus file copy fail ... for removeFeaFromFile");
                    r = -1;
                }
            }
            return r;
        }

        /**
         * Only the non-DIY tasker notifies. The flag is set before sending, so repeated sync
         * callbacks for the same book send one message; sendDIYMsg clears it again if every retry
         * fails. The message says the custom book has been synced and can be read.
         */
        @Override
        public void syncDIYOK(String book) {
            TaskCenter.use().getMainFragment();
            Log.e(TAG, "book===" + book);
            if (!isDIYFM) {
                if (isBookHasSendDIYMsg(book)) {
                    DocDownload.logDIY("diy book has send msg。。。book：" + book);
                } else {
                    String msg = "你定制的绘本《" + book + "》已同步到伴读机，可以随时阅读了。";
                    DocDownload.logDIY(msg);
                    setBookHasSendDIYMsg(book, true);
                    sendDIYMsg(msg, book, 0);
                }
            }
        }
    }

    /**
     * Starts an online search from an image feature. isCheckReadingGoing marks a search in
     * progress, and isDestroy is a separate flag; both are read and written through methods
     * synchronized on this instance.
     */
    public static class CheckImageOnlineTask {

        public interface NetworkResultListener {
            void onNetworkResult();
        }

        private boolean isCheckReadingGoing = false;
        private boolean isDestroy = false;
        NetworkResultListener networkResultListener;

        public synchronized boolean isCheckReadingGoing() {
            return isCheckReadingGoing;
        }

        public synchronized void setCheckReadingGoing(boolean checkReadingGoing) {
            isCheckReadingGoing = checkReadingGoing;
        }

        public synchronized boolean isDestroy() {
            return isDestroy;
        }

        public synchronized void setDestroy(boolean destroy) {
            isDestroy = destroy;
        }

        public void regNetworkResultListener(NetworkResultListener listener) {
            this.networkResultListener = listener;
        }

        /**
         * Resets the in-progress flag and installs a NetworkResultListener whose only effect is
         * clearing that flag again.
         */
        public void init() {
            setCheckReadingGoing(false);
            regNetworkResultListener(new NetworkResultListener() {
                @Override
                public void onNetworkResult() {
                    setCheckReadingGoing(false);
                    Log.d(TAG, "check refreshed-------");
                }
            });
        }

        /**
         * With a network, encodes feaByte as Base64 with DEFAULT flags, which insert line breaks,
         * issues the search with the given timeout, and then marks the check as going. Without a
         * network it calls listOnHttp.taskFail("no network", 600, null) on the calling thread and
         * leaves the flag unchanged.
         */
        public void checkImageOnline(byte[] feaByte, int connectOutTime, Context ctx, Task.OnHttp<List<ImageInfo>> listOnHttp) {
            if (NetTricks.use().isNetWork(ctx)) {
                Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
                //网络正常
                String base64Fea = Base64.encodeToString(feaByte, Base64.DEFAULT);
                searchCartoonByPictrue(base64Fea, connectOutTime, listOnHttp);
                setCheckReadingGoing(true);
            } else {
                //网络错误
                listOnHttp.taskFail("no network", 600, null);
            }
        }

        private void handleNetworkCheckImageResult(List<ImageInfo> list) {
        }

        private void searchCartoonByPictrue(String bitmap, int connectOutTime, Task.OnHttp<List<ImageInfo>> listOnHttp) {
            Task.getContentManager().findBookByPic(bitmap, connectOutTime, false, listOnHttp);
        }

        /**
         * Variant without a caller callback: it logs successful results and also records failures
         * in the "checkImage" log through Msg.f.
         */
        private void searchCartoonByPictrue(String bitmap, boolean isBitmap) {
            Task.getContentManager().findBookByPic(bitmap, false, new Task.OnHttp<List<ImageInfo>>() {
                @Override
                public void taskOk(String taskId, List<ImageInfo> data) {
                    List<ImageInfo> crs = data;
                    if (crs == null || crs.isEmpty()) {
                        Log.d("cartoon", "查询成功：" + JsonTricks.getSimpleString(data));
                    } else {
                        handleNetworkCheckImageResult(crs);
                        Log.d("cartoon", "查询成功：" + JsonTricks.getSimpleString(crs));
                    }
                }

                @Override
                public void taskFail(String taskId, int httpStatus, Object msg) {
                    Log.d(TAG, "check fail :" + httpStatus + "::handle  " + msg);
                    Msg.f("checkImage", "check", "check fail :" + httpStatus + "::handle  " + msg);
                }
            });
        }
    }


    /**
     * Throttles per-frame book checks. Frames arrive through handleTaskWhenTimeGone, and each time
     * the interval elapses one check is counted; after MAX_CHECK_COUT counted intervals the back
     * listener runs instead. lastTimeMS, curCheckCount, useCheckCount and DUR_TIME_IN_MS are
     * static and shared by every instance, while the two listeners belong to each instance.
     */
    public static class CountAndCheckTask {

        private final static int MAX_CHECK_COUT = 6;

        private CheckMode checkListener;

        private Runnable backListener;

        /**
         * Zero means no interval has started, so the next frame is counted at once.
         */
        private static long lastTimeMS = 0;

        private static int curCheckCount = 0;

        private static boolean useCheckCount = true;

        private static long DUR_TIME_IN_MS = 5000;

        /**
         * Receives the colour and grey frames that handleTaskWhenTimeGone passes on for local
         * checking.
         */
        public interface CheckMode {
            void handle(Mat mRgba, Mat mGray);
        }

        /**
         * check_book only restarts the timer and keeps whatever interval, cap setting and count
         * the previous init left. check_reading sets a 500 ms interval, turns the cap off and
         * keeps the count. Any other mode restores 5000 ms, turns the cap on and zeroes the count.
         */
        public CountAndCheckTask init(CameraFragment.HandleMode curMode) {
            if (curMode == CameraFragment.HandleMode.check_book) {
                lastTimeMS = 0;
            } else if (curMode == CameraFragment.HandleMode.check_reading) {
                DUR_TIME_IN_MS = 500;
                useCheckCount = false;
                lastTimeMS = 0;
            } else {
                DUR_TIME_IN_MS = 5000;
                curCheckCount = 0;
                lastTimeMS = 0;
                useCheckCount = true;
            }
            return this;
        }


        private int check_big_count = 0;

        /**
         * Example with 5000 ms and the cap on after init: the first frame counts (count 1), and
         * further counts follow at 5, 10, 15 and 20 s until the count is 6 at 25 s. At 30 s
         * changeTimeGone refuses, backListener runs and the frame is dropped. Frames between
         * intervals skip the counting step but still go through the mode branch below.
         */
        public CountAndCheckTask handleTaskWhenTimeGone(Mat mRgba, Mat mGray, CameraFragment.HandleMode curMode, boolean IS_LOCAL_CHECK_BOOK) {

            long curDur = (System.currentTimeMillis() - lastTimeMS);
            Log.d(TAG, "handleTaskWhenTimeGone" +
                    "" + "...curDur:" + curDur + ";lastTimeMS:" + lastTimeMS);
            if (curDur >= DUR_TIME_IN_MS || lastTimeMS <= 0) {
                // The restart happens before the cap check, so once the cap is reached,
                // backListener runs again at every later interval until init resets the count.
                lastTimeMS = System.currentTimeMillis();
                // 当达到最大计数，则认为没有找到，退出
                if (!changeTimeGone()) {
                    if (backListener != null) {
                        backListener.run();
                    } else {
                        Log.e(TAG, "handleTaskWhenTimeGone ... backlistener is null ...");
                    }
                    // 不额外操作
                    return this;
                }
            }
            // In check_reading_local mode the frame is only logged. Otherwise it reaches the check
            // listener only when IS_LOCAL_CHECK_BOOK is true.
            if (curMode == CameraFragment.HandleMode.check_reading_local) {
                Log.d(TAG, "handleTaskWhenTimeGone : now change check_reading_local ...");
            } else if (IS_LOCAL_CHECK_BOOK) {
                Log.d(TAG, "handleTaskWhenTimeGone : goto saveImageFromCameraLocal ......");
                saveImageFromCameraLocal(mRgba, mGray);
            }
            return this;
        }

        private void saveImageFromCameraLocal(Mat mRgba, Mat mGray) {
            if (checkListener != null) {
                checkListener.handle(mRgba, mGray);
            } else {
                Log.e(TAG, "saveImageFromCameraLocal 's checkListener is null.....");
            }
        }

        public CountAndCheckTask setCheckListener(CheckMode checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public CountAndCheckTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * 判断当前计时是否可以继续
         *
         * @return 如果可以继续，返回true.返回则给出false
         */
        private boolean changeTimeGone() {
            // With useCheckCount false the cap never applies but the count still rises. Counts 0
            // to 5 continue and increment; the call that sees 6 returns false. The failure ring
            // plays when the count is 2 before incrementing, that is on the third counted
            // interval.
            if (curCheckCount >= MAX_CHECK_COUT && useCheckCount) {
                //不再查询
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==if==" + curCheckCount);
                Log.d(TAG, "changeTimeGone :: checkbook : 没有找到绘本，返回主界面。");
                return false;
            } else {
                //可以继续
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==else==" + curCheckCount);
                //增加识别计数
                if (curCheckCount == 2) {
                    Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==1");
                    Ring.L_READ_SHIBAI.random();
                    RingManager.getInstance().playRing(Ring.L_READ_SHIBAI);
                }
                curCheckCount++;
                //更新时间
                lastTimeMS = System.currentTimeMillis();
                return true;
            }
        }
    }


    /**
     * Waits for a book that is still downloading. begin() resets state, checks the network and
     * loops theme.mp3 from assets. check() registers this object for CartoonManager progress and
     * polls whether the book is already local; if so it ends, plays the OK ring and opens the book
     * through the listener. end() stops the music and unregisters the progress callback.
     */
    public static class UnReadyBookDownloadTask implements Task.OnProgress {

        private int lastProgress = 0;
        /**
         * Time of the last progress ring. tipProgress plays another only when more than secTimeout
         * seconds have passed since this value; it starts at 0, so the first ring is otherwise
         * immediate.
         */
        private long time;
        /**
         * Set by end() or by begin when there is no network and a back listener is set; check()
         * does nothing while it is true, and only begin clears it.
         */
        private boolean isEnd;
        private String bookName;
        private Runnable backListener;
        private GotoLocalBookListener listener;
        MediaTricks bgPlayer;

        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
        }

        public UnReadyBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadyBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        public void end() {
            //停止音乐
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            isEnd = true;
            CartoonManager.getInstance().regCartoonProgress(null);
        }


        /**
         * Sets lastProgress to -1 so the first reported value counts as a change, and restarts
         * TaskDelayManager. Without a network and with a back listener set, it ends and runs that
         * listener; without one it goes on as if online. Any exception while starting the music is
         * logged, and begin still returns this.
         */
        public UnReadyBookDownloadTask begin(final String book) {
            //需要重新设置
            Msg.walkUpScreen(Task.engine().getContext());
            this.bookName = book;
            this.isEnd = false;
            TaskCenter.use().setWaitErrorCount(0);
            lastProgress = -1;
            TaskDelayManager.use().begin();
            Log.d(TAG, "clear data ... and will check net ...");
            final boolean isNetOk = NetTricks.use().isNetWork(Task.engine().getContext());
            if (!isNetOk) {
                Log.d(TAG, "net is wrong ...");
                if (backListener != null) {
                    Log.e(TAG, "net is wrong ... will exit ... ");
                    isEnd = true;
                    backListener.run();
                    return this;
                }
            }
            Log.d(TAG, "net is ok...");


            //播放dooba音频
            try {
                Log.d(TAG, "will init bgPalyer...");
                // A player left from an earlier begin is released before a new one is created, and
                // book playback is paused first.
                if (bgPlayer != null) {
                    bgPlayer.release();
                }
                CartoonBookFragment.pauseBook();
                bgPlayer = MediaTricks.initOnce(Task.engine().getContext());
                bgPlayer.setVolumn(0.3f);
                Log.d(TAG, "will play dooba song...");
                final String name = "theme.mp3";
                startPlayerInner(name);
                Log.d(TAG, "will stop ... will play dooba song...");


                // In play_cartoon status the first progress ring is held back: time is set 5 s
                // ahead, so with the 5 s spacing progress() uses, the earliest ring comes about 10
                // s after begin. RingManager is also force-stopped.
                if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                    time = System.currentTimeMillis() + 5000;
                    RingManager.getInstance().stopForce();
                }

            } catch (Exception e) {
                Log.e(TAG, "begin has error..." + e);
                e.printStackTrace();
            }


            return this;
        }


        /**
         * Opens the asset, hands it to the player and registers an end listener that calls this
         * method again, so each time the track ends it is loaded and started again. An IOException
         * from opening the asset is logged and nothing plays.
         */
        private void startPlayerInner(final String name) {
            if (bgPlayer == null) {
                Log.e(TAG, "startPlayerInner name:" + name);
                return;
            }
            Log.d(TAG, "now will play dooba song ... " + name);
            AssetFileDescriptor fileDescriptor;
            try {
                fileDescriptor = Task.engine().getContext()
                        .getAssets().openFd(name);
                bgPlayer.setResource(fileDescriptor);
                bgPlayer.regEndListener(new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        startPlayerInner(name);
                    }
                });
                bgPlayer.setVolumn(0.3f);
                bgPlayer.start(name);
                bgPlayer.setVolumn(0.3f);
                bgPlayer.play(name);
            } catch (IOException e) {
                Log.e(TAG, "play dooba song has error ..." + e);
                e.printStackTrace();
            }
        }

        /**
         * Updates for any other book are only logged. Each update for this book restarts
         * TaskDelayManager. A negative progress means the download failed and runs the back
         * listener. Otherwise, in play_cartoon status it reports progress with 5 s ring spacing;
         * in any other status it stops the background music.
         */
        @Override
        public void progress(String book, int progress, int total) {
            if (bookName != null && bookName.equals(book)) {
                TaskDelayManager.use().begin();
                if (progress < 0) {
                    //下载失败
                    if (backListener != null) {
                        backListener.run();
                    }
                } else {
                    if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                        tipProgress(progress, 5);
                    } else if (bgPlayer != null && bgPlayer.isPlaying()) {
                        bgPlayer.stop();
                    }
                }
            } else {
                DocImage.ld("book is not right bookName:" + bookName + ";book:" + book);
            }

        }

        /**
         * Returns at once after end(). The progress callback is registered again on every call.
         * When the book is local, end() runs first and the book opens only after the OK ring
         * finishes; otherwise, once a progress above 0 is known, it is repeated with 15 s ring
         * spacing.
         */
        public UnReadyBookDownloadTask check(final String bookName) {
            Log.d(TAG, "handle wait download ...... name: " + bookName);
            if (isEnd) {
                Log.d(TAG, "UnReadyBookDownloadTask check ... isEnd ...");
                return this;
            }
            TaskCenter.use().showAllMsg();
            try {
                CartoonManager.getInstance().regCartoonProgress(this);
                if (checkLocalBook(bookName)) {
                    end();
                    Log.d(TAG, "find local book:" + bookName);
                    if (TaskCenter.use().getMainFragment() != null) {
                        TaskCenter.use().getMainFragment().setDownResourceVisibility(100, "");
                    }
                    RingManager.getInstance().playRing(Ring.L_READ_DOWNLOAD_OK, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            gotoLocalBook(bookName);
                        }
                    });
                } else {
                    Log.d(TAG, "UnReadyBookDownloadTask check ... wait download ...");
                    if (lastProgress > 0) {
                        tipProgress(lastProgress, 15);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("handleWhileUnDownloadLocalBook error:" + e);
            }
            return this;
        }


        /**
         * A changed value resets TaskCenter's wait error count, and TaskCenter's progress is
         * updated on every call. Example: secTimeout 15 and a last ring at 100000 ms; a call at
         * 112000 only updates the progress, while one at 116000 plays the ring and moves time to
         * 116000.
         */
        private void tipProgress(int progress, int secTimeout) {
            if (progress != lastProgress) {
                TaskCenter.use().setWaitErrorCount(0);
            }
            lastProgress = progress;
            if (System.currentTimeMillis() - time > (secTimeout * 1000)) {
                time = System.currentTimeMillis();
                Ring.L_UPDATE_PROGRESS.setIndex(progress);
                RingManager.getInstance().playRing(Ring.L_UPDATE_PROGRESS);
                DocSys.logS("下载进度：" + progress);
            }
            TaskCenter.use().setProgress(progress);
        }

        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String book);
        }

        /**
         * Asks LocalResManager whether the book is already present; UnReadBookDownloadTask asks
         * CartoonBookManager instead.
         */
        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            //本地检测当前图书是否已在图书库内
            boolean isBookExist = LocalResManager.getInstance().checkBookIsAlready(bookName);

            return isBookExist;
        }

    }


    /**
     * Handles a book that is not downloaded, polled through handleWhileUnDownloadLocalBook.
     * isReadFinish acts as a state: -1 (READ_IS_NOT_BEGIN) means free to check, 0 (READ_NEED_INIT)
     * means a ring is playing or about to, and any other value is the time waiting began. The book
     * is checked only in the free state; while waiting, more than 30 s without returning to free
     * runs the back listener.
     */
    public static class UnReadBookDownloadTask {

        private static final long READ_NEED_INIT = 0;
        private static final long READ_IS_NOT_BEGIN = -1;
        /**
         * Static, so the position in the tip rotation is shared by all instances; init sets it
         * back to -1.
         */
        private static int curTipsCount = -1;
        private long isReadFinish = -1;
        private Runnable backListener;
        private GotoLocalBookListener listener;

        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
            curTipsCount = -1;
            setReadFinish(-1);
        }

        /**
         * Played in order by getReadTip, one tip per failed local check.
         */
        private Ring[] tipsRing = {Ring.L_READ_DOWNLOAD_TIP1, Ring.L_READ_DOWNLOAD_TIP2
                , Ring.L_READ_DOWNLOAD_TIP3, Ring.L_READ_DOWNLOAD_TIP4
                , Ring.L_READ_DOWNLOAD_TIP5, Ring.L_READ_DOWNLOAD_TIP6
                , Ring.L_READ_DOWNLOAD_TIP7, Ring.L_READ_DOWNLOAD_TIP8
                , Ring.L_READ_DOWNLOAD_TIP9, Ring.L_READ_DOWNLOAD_TIP10
        };

        private synchronized void setReadFinish(long isReadFinish) {
            Log.d(TAG, "seadFinish :" + isReadFinish);
            this.isReadFinish = isReadFinish;
        }

        private synchronized long getIsReadFinish() {
            return isReadFinish;
        }

        public UnReadBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Example: a tip starts, setting state 0. The next poll stores the current time, say 1000
         * ms. If the tip's end callback has not set state -1 by a poll after 31000 ms, the state
         * returns to 0 and backListener runs, and the poll after that stamps the time again. A
         * found book sets state 0 and goes back to -1 only after the OK ring ends and the book
         * opens.
         */
        public UnReadBookDownloadTask handleWhileUnDownloadLocalBook(final String bookName) {
            Log.d(TAG, "handle wait download ...... name: " + bookName);
            if (getIsReadFinish() != READ_IS_NOT_BEGIN) {
                // 正在播报中，或者准备播报中
                if (getIsReadFinish() == READ_NEED_INIT) {
                    //记录开始等待的时间
                    setReadFinish(System.currentTimeMillis());
                }
                if (System.currentTimeMillis() - getIsReadFinish() > 30 * 1000) {
                    //超过30s 结束
                    setReadFinish(READ_NEED_INIT);
                    if (backListener != null) {
                        backListener.run();
                    }
                    Log.d(TAG, "handle wait download ... will back ... ");
                } else {
                    Log.d(TAG, "handleWhileUnDownloadLocalBook... read is not finish....");
                }
            } else {
                Log.d(TAG, "handleWhileUnDownloadLocalBook isReadFinish is:" + getIsReadFinish());
                try {
                    if (checkLocalBook(bookName)) {
                        Log.d(TAG, "find local book:" + bookName);
                        setReadFinish(READ_NEED_INIT);
                        RingManager.getInstance().playRing(Ring.L_READ_DOWNLOAD_OK, new MediaTricks.OnEnd() {
                            @Override
                            public void onEnd() {
                                gotoLocalBook(bookName);
                                setReadFinish(READ_IS_NOT_BEGIN);
                            }
                        });
                    } else {
                        readTips();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DocSys.logError("handleWhileUnDownloadLocalBook error:" + e);
                }

            }
            return this;
        }

        /**
         * Advances through the ten tips in a cycle: from -1 the first call yields index 0, and
         * after index 9 it wraps back to 0.
         */
        private Ring getReadTip() {
            curTipsCount++;
            if (curTipsCount < 0 || curTipsCount >= tipsRing.length) {
                curTipsCount = 0;
            }
            return tipsRing == null ? Ring.L_READ_DOWNLOAD_TIP1 : tipsRing[curTipsCount];
        }

        /**
         * State 0 is set before playing, so polls during the ring start nothing new. After the
         * ring ends, the state returns to -1 only 3 s later on the UI thread, which leaves a pause
         * before the next local check.
         */
        private void readTips() {
            setReadFinish(READ_NEED_INIT);
            final Ring ring = getReadTip();
            Log.d(TAG, "readTips : " + ring);
            RingManager.getInstance().playRing(ring, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    Task.engine().runUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            setReadFinish(READ_IS_NOT_BEGIN);
                        }
                    }, 3000);
                }
            });
        }

        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        /**
         * Checks through CartoonBookManager.isBookExist, unlike the LocalResManager check in
         * UnReadyBookDownloadTask.
         */
        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            boolean isBookExist = CartoonBookManager.isBookExist(bookName);

            return isBookExist;
        }


        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String book);
        }
    }
}
