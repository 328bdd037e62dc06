/*
 * Provides the static helpers and long-lived task objects behind the camera reading flow. The
 * upload helpers pass recognition images and page details to LogManager. The cover-feature
 * handlers edit a feature database through ImageHandle native calls: each writes a per-flavor temp
 * file and then renames it over the target file. Per-book "sync message sent" flags are stored in
 * preferences. The nested task classes wait for a book download while giving audio tips, retry
 * frame checks on a timer until a count limit, and send images to online search or
 * auto-correction. Most state is static and shared by every caller, including the task singletons,
 * CountAndCheckTask's timer and counter, and the two temp paths.
 */
package com.lannezo.robot.sdk.phone.ui.capture.mode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.app.utils.logcollection.LogCollectionUtil;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearch;
import com.lannezo.robot.sdk.phone.business.ContentManager2;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;

import org.opencv.core.Mat;

public class CameraHelper {
    private static final String TAG = "CameraHelper";
    /**
     * The preference key is this prefix followed by the book name, so each book has its own
     * boolean and an empty name gives the bare prefix.
     */
    private static final String SYNC_DIY_MSG_SEND = "sync_diy_msg_send_";
    public static boolean isNeedLoadFMFea = true;

    /**
     * Returns the shared insUT instance, which is set when the class loads. A new task is created
     * only if a caller has set the public field to null.
     */
    public static UnReadBookDownloadTask useUnReadBookDownloadTask() {
        if (insUT == null) {
            insUT = new UnReadBookDownloadTask();
        }
        return insUT;
    }

    /**
     * Public and non-final, so other code can replace it. use() creates a new instance only when
     * the field is null.
     */
    public static CameraHelper ins = new CameraHelper();

    public static CameraHelper use() {
        if (ins == null) {
            ins = new CameraHelper();
        }
        return ins;
    }

    /**
     * These shared instances keep their listeners and state between uses, so each flow that takes
     * one over should call its init or setter methods first.
     */
    public static UnReadBookDownloadTask insUT = new UnReadBookDownloadTask();
    public static UnReadyBookDownloadTask readyUT = new UnReadyBookDownloadTask();

    /**
     * Same lazy fallback as useUnReadBookDownloadTask: a new object only when readyUT has been set
     * to null.
     */
    public static UnReadyBookDownloadTask useUnReadyBookDownloadTask() {
        if (readyUT == null) {
            readyUT = new UnReadyBookDownloadTask();
        }
        return readyUT;
    }

    /**
     * The instance is shared, but CountAndCheckTask keeps its timer and counter in static fields,
     * so even a replaced instance sees the same counts.
     */
    public static CountAndCheckTask insCF = new CountAndCheckTask();

    public static CountAndCheckTask useCountAndCheckTask() {
        if (insCF == null) {
            insCF = new CountAndCheckTask();
        }
        return insCF;
    }

    public static CheckImageOnlineTask insOnlineCI = new CheckImageOnlineTask();

    /**
     * Returns the shared online-check task, recreating it only if the public field was cleared.
     */
    public static CheckImageOnlineTask useCheckImageOnlineTask() {
        if (insOnlineCI == null) {
            insOnlineCI = new CheckImageOnlineTask();
        }
        return insOnlineCI;
    }

    /**
     * Takes the page number and page URL from the first search hit (index 0), so cartoonResult
     * must hold at least one result. The extra string is forwarded as the camera-number argument
     * of the full overload.
     */
    public static void uploadCheckFailImage(final String image_base64,
                                             PageSearch cartoonResult, final LogManager.CheckMode checkMode,
                                             String extra, final long objId) {
        String pageUrl = cartoonResult.getResultAt(0).getPageUrl();
        uploadCheckFailImage(image_base64, cartoonResult.getResultAt(0).getPageNum(), pageUrl,
                cartoonResult.getBookName(), cartoonResult.getScaleRatio(),
                checkMode, extra, objId);
    }

    /**
     * The handle argument is not read; the static ImageHandle.HandleImageObj is used instead. When
     * that value is zero or negative, the method logs and uploads nothing.
     */
    public static void uploadCheckFailImage(final String image_base64,
                                             final PageSearch cartoonResult,
                                             final LogManager.CheckMode checkMode, String extra,
                                             ImageHandle handle) {
        if (ImageHandle.HandleImageObj <= 0) {
            Log.d(TAG,
                    "uploadCheckFailImage2 fail ... ImageHandle.HandleImageObj is not init ...");
            return;
        }
        uploadCheckFailImage(image_base64, cartoonResult, checkMode, extra,
                ImageHandle.HandleImageObj);
    }

    /**
     * A page URL of "none" is sent as an empty string. The scale ratio is sent as its decimal text
     * in the box field, so 1.5 becomes "1.5". The save listener lets LogManager ask ImageHandle to
     * write the image for objId to the path it picks.
     */
    public static void uploadCheckFailImage(final String image_base64,
                                             int pageNum, String pageUrl, final String bookName,
                                             double scaleRatio, final LogManager.CheckMode checkMode,
                                             final String cameraNumber, final long objId) {
        if ("none".equals(pageUrl)) {
            pageUrl = "";
        }
        String box = scaleRatio + "";
        String pageNumStr = pageNum + "";
        LogManager.getInstance().uploadCheckFailImage(image_base64, null,
                pageNumStr, bookName, checkMode, pageUrl, box, cameraNumber,
                new LogManager.SaveImageListener() {
                    @Override
                    public boolean saveImage(String imgPath) {
                        return ImageHandle.saveImg(imgPath, false, objId);
                    }
                }, false);
    }

    /**
     * Success uploads go through the same LogManager call as failures, with an empty page URL, no
     * save listener and the final flag set to true. objId is accepted here but never passed on.
     */
    public static void uploadCheckSuccImage(final String image_base64,
                                             final int pageNum, final String bookName,
                                             double scaleRatio, final LogManager.CheckMode checkMode,
                                             final String cameraNumber, final long objId) {
        String box = scaleRatio + "";
        String pageNumStr = pageNum + "";
        LogManager.getInstance().uploadCheckFailImage(image_base64, null,
                pageNumStr, bookName, checkMode, "", box, cameraNumber,
                null, true);
    }

    /**
     * Calls FileUtils.touch on the cover directory, the version file and the cartoon cache
     * directory, all under the DIYFmDbManager base paths.
     */
    public static void refreshMotifyTime() {
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb"));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "cartoonDataCacheDir"));
    }

    /**
     * String concatenation turns a null book into the text "null" in both log lines. The null book
     * is still passed on to downloadCartoonFeaNewVersion.
     */
    public static void downloadCartoon(CartoonBookEntity cartoonBook, int pageIndex, String fengmianFeatFilePath, boolean isDiy) {
        ImageLogger.logDebugMessage("downloadCartoon: " + (cartoonBook != null ? cartoonBook.getTitle() : cartoonBook));
        DownloadLogger.logEmpty("downloadCartoon: " + (cartoonBook != null ? cartoonBook.getTitle() : cartoonBook));
        CartoonManager.getTAInstance(SdkCore.getSettings().getContext()).downloadCartoonFeaNewVersion(cartoonBook, pageIndex, fengmianFeatFilePath, isDiy);
    }

    /**
     * Registers the standard, non-DIY handler with CartoonManager. initDIYFeaHandleTask registers
     * the DIY handler with DIYFmDbManager. Both log the same message.
     */
    public static void initFeaHandleTask() {
        DownloadLogger.logEmpty("initFeaHandleTask is init......");
        CartoonManager.regFeaHandleTask(new FeaHandleTasker(false));
    }

    public static void initDIYFeaHandleTask() {
        DownloadLogger.logEmpty("initFeaHandleTask is init......");
        DIYFmDbManager.regFeaHandleTask(new FeaHandleTasker(true));
    }


    /**
     * Intermediate outputs for the native edits. Each handler flavor writes its result here and
     * then renames the file onto the real target, so the standard and DIY handlers never share a
     * temp file.
     */
    private static final String FENGMIAN_TEMP_PATH = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_plus.fea";
    private static final String MY_FENGMIAN_TEMP_PATH = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/my_fm_plus.fea";

    /**
     * Native feature-file callbacks. isDIYFM picks the temp path and whether syncDIYOK records and
     * logs a message.
     */
    private static class FeaHandleTasker implements DIYFmDbManager.FeaHandleListioner {
        private boolean isDIYFM;

        public FeaHandleTasker(boolean isDIYFM){
            this.isDIYFM = isDIYFM;
        }

        @Override
        public long handleFeaFile(String tobeHandleFea, final String toFeaFilePath, final int toFeaIndex) {
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }

            int r1 = ImageHandle.getFeaSize(tobeHandleFea);
            ImageLogger.logTitle("ImageHandle.getFeaSize->" + r1 + "; index :" + toFeaIndex);
            if (toFeaIndex >= r1) {
                DownloadLogger.logDIY("handleFeaFileb => bookIndex: " + toFeaIndex + " bigger then fengmian feadb size ..." + r1, isDIYFM);
                return -1;
            }

            // The native call reads tobeHandleFea and writes its output to the flavor's temp path,
            // never directly to toFeaFilePath.
            long r = ImageHandle.fixFeaFile(tobeHandleFea, toFeaFilePath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, toFeaIndex);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
            Log.e(TAG, "MY_FENGMIAN_TEMP_PATH==" + FileUtils.exists(MY_FENGMIAN_TEMP_PATH) + "   feaPath==" + tobeHandleFea + "     r==" + r + "   r2==" + r2);
            if (r <= 0) {
                DownloadLogger.logDIY("handleFeaFile => handle fail  ..." + r, isDIYFM);
                return r;
            } else {
                boolean isOK = false;
                if (FileUtils.exists(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                    File fengmianFeaFile = new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
                    // File.renameTo returns false rather than throwing on failure, and that result
                    // decides between r3 and -1.
                    isOK = fengmianFeaFile.renameTo(new File(toFeaFilePath));
                }
                int r3 = ImageHandle.getFeaSize(toFeaFilePath);
                DownloadLogger.logDIY(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", r1, r2, r3), isDIYFM);
                if (isOK) {
                    DownloadLogger.logDIY("fengmian plus file copy ok ... for handleFeaFile", isDIYFM);
                    return r3;
                } else {
                    DownloadLogger.logDIY("fengmian plus file copy fail ... for handleFeaFile", isDIYFM);
                    return -1;
                }
            }
        }


        @Override
        public long removeFeaFromFile(String fengmianPlusFilePath, int bookIndex, String bookName) {
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            int r1 = ImageHandle.getFeaSize(fengmianPlusFilePath);
            // The index is zero-based against ImageHandle.getFeaSize. For example, with 4 entries,
            // indexes 0 to 3 pass and 4 returns -2.
            if (bookIndex >= r1) {
                DownloadLogger.logBook("removeFeaFromFile => bookIndex: " + bookIndex + " bigger then fengmian feadb size ..." + r1);
                return -2;
            }
            long r = ImageHandle.delFeaFile(fengmianPlusFilePath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, bookIndex);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);

            if (r <= 0) {
                DownloadLogger.logBook("removeFeaFromFile => handle fail  ..." + r);
                return r;
            } else {
                boolean isOK = false;
                if (FileUtils.exists(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                    File fengmianFeaFile = new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
                    isOK = fengmianFeaFile.renameTo(new File(fengmianPlusFilePath));
                }
                int r3 = ImageHandle.getFeaSize(fengmianPlusFilePath);
                DownloadLogger.logBook(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", r1, r2, r3));
                if (isOK) {
                    DownloadLogger.logBook("fengmian plus file copy ok ... for removeFeaFromFile");

                    // Once a book's features are removed, its "message sent" flag is cleared, so a
                    // later syncDIYOK for the same name logs the sync message again.
                    if(!TextUtils.isEmpty(bookName)) {
                        setBookHasSendDIYMsg(bookName, false);
                    }
                    return r3;
                } else {
                    DownloadLogger.logBook("fengmian plus file copy fail ... for removeFeaFromFile");
                    return -1;
                }
            }
        }

        @Override
        public void syncDIYOK(String bookName) {
            MainPageManager.getInstance().getMainFragment();
            Log.e(TAG, "book===" + bookName);
            if(isDIYFM) {
                return;
            }

            if(isBookHasSendDIYMsg(bookName)) {
                DownloadLogger.logBook("diy book has send msg。。。book：" + bookName);
                return;
            }
            DownloadLogger.logBook("你定制的绘本《" + bookName + "》已同步到伴读机，可以随时阅读了。");
            setBookHasSendDIYMsg(bookName, true);
        }
    }

    /**
     * Reads the per-book flag and returns false when the key has never been written.
     */
    public static boolean isBookHasSendDIYMsg(String bookName) {
        return SdkCore.getSettings().getPreferences().getBoolean(SYNC_DIY_MSG_SEND + bookName, false);
    }

    public static void setBookHasSendDIYMsg(String bookName, boolean isOK) {
        // SharedPreferences.apply commits the edit to memory at once and writes it to disk in the
        // background.
        SdkCore.getSettings().getPreferences().edit().putBoolean(SYNC_DIY_MSG_SEND + bookName, isOK).apply();
    }


    /**
     * Handles the wait while a book is not yet available locally. isReadFinish works as a small
     * state machine: -1 means idle and ready to check, 0 means a timer must start, and any other
     * value is the time in milliseconds when the current wait began.
     */
    public static class UnReadBookDownloadTask {
        private Runnable backListener;
        private GotoLocalBookListener listener;
        private static int curTipsCount = -1;
        private long isReadFinish = READ_IS_NOT_BEGIN;
        private static final long READ_IS_NOT_BEGIN = -1;
        private static final long READ_NEED_INIT = 0;

        public UnReadBookDownloadTask() {
        }

        /**
         * Puts the task back into the idle state, so the next handleWhileUnDownloadLocalBook call
         * checks for the book at once.
         */
        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
            curTipsCount = -1;
            setReadFinish(READ_IS_NOT_BEGIN);
        }

        /**
         * The getter and setter lock on the instance because the state is also changed from
         * sound-end and delayed callbacks.
         */
        private synchronized void setReadFinish(long readFinish) {
            Log.d(TAG, "seadFinish :" + readFinish);
            this.isReadFinish = readFinish;
        }

        private synchronized long getIsReadFinish() {
            return this.isReadFinish;
        }

        public UnReadBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        // 无本地绘本的处理
        public UnReadBookDownloadTask handleWhileUnDownloadLocalBook(final String cartoonName) {
            // While the task is not idle, the first call stamps the current time. Once more than
            // 30 s has passed since that stamp, the state returns to 0 and the back listener runs.
            // For example, if the stamp is at t=0, a call at 31 s triggers the back listener, and
            // a later call starts a new 30 s window.
            Log.d(TAG, "handle wait download ...... name: " + cartoonName);
            if (getIsReadFinish() != READ_IS_NOT_BEGIN) {
                if (getIsReadFinish() == READ_NEED_INIT) {
                    setReadFinish(System.currentTimeMillis());
                }
                if (System.currentTimeMillis() - getIsReadFinish() > 30 * 1000) {
                    setReadFinish(READ_NEED_INIT);
                    if (backListener != null) {
                        backListener.run();
                    }
                    Log.d(TAG, "handle wait download ... will back ... ");
                    return this;
                }
                Log.d(TAG, "handleWhileUnDownloadLocalBook... read is not finish....");
                return this;
            } else {
                Log.d(TAG, "handleWhileUnDownloadLocalBook isReadFinish is:" + getIsReadFinish());
                try {
                    // Only an idle task checks storage. A complete book moves the state to 0, so
                    // the 30 s window keeps running while the "download OK" ring plays. After the
                    // ring ends, the book opens and the state goes back to idle.
                    if (checkLocalBook(cartoonName)) {
                        Log.d(TAG, "find local book:" + cartoonName);
                        setReadFinish(READ_NEED_INIT);
                        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_DOWNLOAD_OK,
                                new SoundPlayer.EndCallback() {
                                    @Override
                                    public void onEnd() {
                                        gotoLocalBook(cartoonName);
                                        setReadFinish(READ_IS_NOT_BEGIN);
                                    }
                                });
                    } else {
                        readTips();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemLogger.logError("handleWhileUnDownloadLocalBook error:" + e);
                }
            }
            return this;
        }

        private ReadTip getReadTip() {
            return ReadTip.L_READ_LOADING;
        }

        /**
         * Blocks rechecks for about 3 s. The state is set to 0, which means the next call stamps
         * the time, and a delayed task resets it to idle so the following call checks storage
         * again.
         */
        private void readTips() {
            setReadFinish(READ_NEED_INIT);
            SdkCore.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setReadFinish(READ_IS_NOT_BEGIN);
                }
            }, 3000);
        }

        /**
         * Without a listener the book cannot open and only an error is logged, so callers must
         * call setListener before use.
         */
        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        /**
         * Completeness is decided by CartoonBookManager.isBookComplete. UnReadyBookDownloadTask
         * uses LocalResManager.checkBookIsAlready instead.
         */
        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            return CartoonBookManager.isBookComplete(bookName);
        }

        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String bookName);
        }
    }

    /**
     * Manages a book download that has already started. begin starts a looping background theme,
     * the progress callbacks give spoken progress tips, and check polls whether the book is ready
     * and then opens it.
     */
    public static class UnReadyBookDownloadTask implements SdkCore.ProgressListener, SdkCore.DownloadProgressListener {
        private Runnable backListener;

        /**
         * A time in milliseconds that spoken progress tips are throttled against. begin may set it
         * 5 s in the future to hold back the first tip.
         */
        private long time;
        private String bookName;
        /**
         * Once set, by end or by a failed network check in begin, check calls do nothing until the
         * next begin.
         */
        private boolean isEnd;
        private GotoLocalBookListener listener;
        SoundPlayer bgPlayer;
        /**
         * Set to -1 by begin, so check repeats a tip only after a positive progress value has
         * arrived.
         */
        private int lastProgress = 0;

        public UnReadyBookDownloadTask() {
        }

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

        /**
         * Always stops the background music and marks the task ended. Only with backMain set are
         * both CartoonManager progress callbacks cleared by registering null.
         */
        public void end(boolean backMain) {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            isEnd = true;
            if (backMain) {
                CartoonManager.getInstance().regDownCardOnProgress(null);
                CartoonManager.getInstance().regCartoonProgress(null);
            }
        }

        /**
         * Resets the book name, end flag, error count and progress, and restarts the task delay.
         * Without network, the task ends and exits only when a back listener is set. With no
         * listener it goes on to play music anyway.
         */
        public UnReadyBookDownloadTask begin(String bookName) {
            this.bookName = bookName;
            isEnd = false;
            MainPageManager.getInstance().setErrorCount(0);
            lastProgress = -1;
            TaskDelayManager.getInstance().startDelay();
            Log.d(TAG, "clear data ... and will check net ...");
            if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                Log.d(TAG, "net is wrong ...");
                if (backListener != null) {
                    Log.e(TAG, "net is wrong ... will exit ... ");
                    isEnd = true;
                    backListener.run();
                    return this;
                }
            }
            Log.d(TAG, "net is ok...");
            try {
                Log.d(TAG, "will init bgPalyer...");
                if (bgPlayer != null) {
                    // Any earlier player is released before a new one is created, so repeated
                    // begin calls do not leave players running.
                    bgPlayer.release();
                }
                CartoonBookFragment.pauseBook();
                bgPlayer = SoundPlayer.newInstance(SdkCore.getSettings().getContext());
                bgPlayer.setVolume(0.3f);
                Log.d(TAG, "will play dooba song...");
                startPlayerInner("l_download_bg_theme.mp3");
                Log.d(TAG, "will stop ... will play dooba song...");

                // While a cartoon is playing, the ring is interrupted and the tip timer is pushed
                // 5 s ahead. With the 5 s interval used in progress, the first spoken tip
                // therefore comes more than 10 s after begin.
                if (MainPageManager.getInstance().getStatus() == AppState.play_cartoon) {
                    time = System.currentTimeMillis() + 5000;
                    RingPlayer.getInstance().interruptRing();
                }
            } catch (Exception e) {
                Log.e(TAG, "begin has error..." + e);
                e.printStackTrace();
            }

            return this;
        }

        /**
         * Loops the asset by starting itself again from the end callback, reopening the file
         * descriptor each time. A null player only logs. An IOException is logged and stops the
         * loop.
         */
        private void startPlayerInner(final String name) {
            if (bgPlayer == null) {
                Log.e(TAG, "startPlayerInner name:" + name);
                return;
            }
            Log.d(TAG, "now will play dooba song ... " + name);
            try {
                AssetFileDescriptor descriptor = SdkCore.getSettings().getContext().getAssets().openFd(name);
                bgPlayer.setAssetFileDescriptor(descriptor);
                bgPlayer.setEndCallback(new SoundPlayer.EndCallback() {
                    @Override
                    public void onEnd() {
                        startPlayerInner(name);
                    }
                });
                bgPlayer.setVolume(0.3f);
                bgPlayer.setDataSource(name);
                bgPlayer.setVolume(0.3f);
                bgPlayer.play(name);
            } catch (IOException e) {
                Log.e(TAG, "play dooba song has error ..." + e);
                e.printStackTrace();
            }
        }

        @Override
        public void progress(String bookName, int progress, int totalSize) {
            if (this.bookName == null || !this.bookName.equals(bookName)) {
                ImageLogger.logDebugMessage("book is not right bookName:" + this.bookName + ";book:" + bookName);
                return;
            }
            TaskDelayManager.getInstance().startDelay();
            if (progress < 0) {
                if (backListener != null) {
                    backListener.run();
                }
                return;
            } else if (MainPageManager.getInstance().getStatus() == AppState.play_cartoon) {
                tipProgress(progress, 5);
            } else if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
        }

        /**
         * Each call registers this task again as a CartoonManager progress callback: the
         * download-card callback while the main fragment is busy, and the cartoon callback
         * otherwise.
         */
        public UnReadyBookDownloadTask check(final String cartoonName) {
            Log.d(TAG, "handle wait download ...... name: " + cartoonName);
            if (isEnd) {
                Log.d(TAG, "UnReadyBookDownloadTask check ... isEnd ...");
                return this;
            }
            MainPageManager.getInstance().onChanged();
            try {

                if (MainPageManager.getInstance().isMainFragmentBusy()) {
                    CartoonManager.getInstance().regDownCardOnProgress(this);
                    // In the busy branch, readiness uses CartoonBookManager.isBookComplete, and
                    // the book opens at once without the "download OK" ring.
                    if (CartoonBookManager.isBookComplete(cartoonName)) {
                        end(false);
                        gotoLocalBook(cartoonName);
                    }
                } else {
                    CartoonManager.getInstance().regCartoonProgress(this);
                    // When LocalResManager reports the book ready, the task ends before the UI
                    // shows 100 and the DIY cover database is synced. The camera fragment then
                    // reloads its native library, and the book opens only after the "download OK"
                    // ring ends.
                    if (checkLocalBook(cartoonName)) {
                        end(false);
                        Log.d(TAG, "find local book:" + cartoonName);
                        if (MainPageManager.getInstance().getMainFragment() != null) {
                            MainPageManager.getInstance().getMainFragment().updateDownloadProgress(100, "");
                        }
                        DIYFmDbManager.getInstance().syncMyFMDB(null);
                        if (MainPageManager.getInstance().getCameraFragment() != null) {
                            MainPageManager.getInstance().getCameraFragment().loadHandleLib();
                        }
                        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_DOWNLOAD_OK,
                                new SoundPlayer.EndCallback() {
                                    @Override
                                    public void onEnd() {
                                        gotoLocalBook(cartoonName);
                                    }
                                });
                    } else {
                        Log.d(TAG, "UnReadyBookDownloadTask check ... wait download ...");
                        // While still waiting, the last positive progress is spoken again, but at
                        // most once every 15 s through tipProgress.
                        if(lastProgress > 0) {
                            tipProgress(lastProgress, 15);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemLogger.logError("handleWhileUnDownloadLocalBook error:" + e);
            }
            return this;
        }

        /**
         * A changed progress value resets the main page's error count. The page number is always
         * set to the progress. A ring plays only when more than requestDurInSecond seconds have
         * passed since time. For example, with 15 s and time = t0, a call at t0+10 s is silent and
         * a call at t0+16 s rings and moves time forward.
         */
        private void tipProgress(int progress, int requestDurInSecond) {
            if(progress != lastProgress) {
                MainPageManager.getInstance().setErrorCount(0);
            }
            lastProgress = progress;
            if (System.currentTimeMillis() - time > requestDurInSecond * 1000) {
                time = System.currentTimeMillis();
                ReadTip.L_UPDATE_PROGRESS.selectIndex(progress);
                RingPlayer.getInstance().playRing(ReadTip.L_UPDATE_PROGRESS);
                SystemLogger.logSystem("下载进度：" + progress);
            }
            MainPageManager.getInstance().setPageNumber(progress);
        }


        /**
         * Opening the book needs the listener from setListener. Without it the book does not open.
         */
        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        /**
         * Readiness here comes from LocalResManager.checkBookIsAlready, unlike the check in the
         * busy branch.
         */
        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            return LocalResManager.getInstance().checkBookIsAlready(bookName);

        }

        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String bookName);
        }
    }

    /**
     * Runs a timed retry loop over camera frames. The interval, counter, last tick time and limit
     * switch are static, so they are shared by every instance and kept across init calls, while
     * the listeners belong to each instance.
     */
    public static class CountAndCheckTask {
        private static final int MAX_CHECK_COUT = 6;
        private static long DUR_TIME_IN_MS = 5000L;
        private static int curCheckCount = 0;
        private static long lastTimeMS = 0L;
        private static boolean useCheckCount = true;
        private Runnable backListener;
        private CheckMode checkListener;
        private int check_big_count = 0;

        public CountAndCheckTask() {
        }

        /**
         * check_book resets only the tick time, so the counter, interval and limit switch keep
         * their earlier values. check_reading sets a 500 ms interval and turns the count limit
         * off. Every other mode goes back to 5000 ms with the counter at 0 and the limit on.
         */
        public CountAndCheckTask init(CameraFragment.HandleMode handleMode) {
            if (handleMode == CameraFragment.HandleMode.check_book) {
                lastTimeMS = 0L;
            } else if (handleMode == CameraFragment.HandleMode.check_reading) {
                DUR_TIME_IN_MS = 500L;
                useCheckCount = false;
                lastTimeMS = 0L;
            } else {
                DUR_TIME_IN_MS = 5000L;
                curCheckCount = 0;
                lastTimeMS = 0L;
                useCheckCount = true;
            }

            return this;
        }

        public CountAndCheckTask handleTaskWhenTimeGone(Mat rgbMat, Mat grayMat,
                                                        CameraFragment.HandleMode status, boolean autoScaleImg) {
            long curDur = System.currentTimeMillis() - lastTimeMS;
            Log.d(TAG, "handleTaskWhenTimeGone...curDur:" + curDur + ";lastTimeMS:" + lastTimeMS);
            // Trace with 5000 ms and the limit on: the tick at 0 s moves the counter from 0 to 1,
            // and each later tick adds one. The seventh tick, about 30 s in, finds 6 and triggers
            // the back listener.
            if (curDur >= DUR_TIME_IN_MS || lastTimeMS <= 0) {
                lastTimeMS = System.currentTimeMillis();
                if (!changeTimeGone(rgbMat)) {
                    if (backListener != null) {
                        backListener.run();
                    } else {
                        Log.e(TAG,
                                "handleTaskWhenTimeGone ... backlistener is null ...");
                    }
                    return this;
                }
            }
            if (status == CameraFragment.HandleMode.check_reading_local) {
                Log.d(TAG, "handleTaskWhenTimeGone : now change check_reading_local ...");
                return this;
            } else {
                if (autoScaleImg) {
                    Log.d(TAG,
                            "handleTaskWhenTimeGone : goto saveImageFromCameraLocal ......");
                    saveImageFromCameraLocal(rgbMat, grayMat);
                }
                return this;
            }
        }

        /**
         * Passes both Mats unchanged to the listener set with setCheckListener. Without a listener
         * the frame is only logged.
         */
        private void saveImageFromCameraLocal(Mat rgbMat, Mat grayMat) {
            if (checkListener != null) {
                checkListener.handle(rgbMat, grayMat);
            } else {
                Log.e(TAG,
                        "saveImageFromCameraLocal 's checkListener is null.....");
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
         * Returns false only when the counter has reached 6 and the limit is on. Otherwise the
         * counter goes up and the tick time is stamped again, even when the limit is off, so in
         * check_reading the counter keeps rising without ever stopping the loop.
         */
        private boolean changeTimeGone(Mat frame) {
            if ((curCheckCount >= MAX_CHECK_COUT) && useCheckCount) {
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==if==" + curCheckCount);
                Log.d(TAG, "changeTimeGone :: checkbook : 没有找到绘本，返回主界面。");
                return false;
            } else {
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==else==" + curCheckCount);
                // On the third tick (counter 2), a random failure tip plays,
                // ContentManager2.shouldLimitWidth is set, and a JPEG of the frame goes to online
                // auto-correction. Mat.clone gives the encoder its own copy, so the caller's frame
                // is not touched.
                if (curCheckCount == 2) {
                    Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==1");
                    ReadTip readTip = ReadTip.L_READ_SHIBAI;
                    readTip.pickRandom();
                    RingPlayer.getInstance().playRing(readTip);
                    ContentManager2.shouldLimitWidth = true;
                    byte[] data = MatProcessor.toJpegBytes(frame.clone());
                    CameraHelper.useCheckImageOnlineTask().autoCorrect(data, SdkCore.getSettings().getContext(), new SdkCore.TaskCallback<AutoCorrectResult>() {
                        @Override
                        public void taskOk(String tag, AutoCorrectResult searchResult) {
                            // Settings change only when the result has at least one entry. A
                            // transflag of 1 turns the transform flag on, any other value turns it
                            // off, and the flip flag is copied as given.
                            if (searchResult != null && searchResult.getResults() != null && !searchResult.getResults().isEmpty()) {
                                LogCollectionUtil.updataLog(SdkCore.getSettings().getDeviceId(), "autoCorrect_" + Build.BRAND + "_" + Build.MODEL + "_Flipflag_" + searchResult.getFlipflag() + "_Transflag_" + searchResult.getTransflag(), "4");
                                if (searchResult.getTransflag() == 1) {
                                    SdkCore.getSettings().setTransFlag(true);
                                } else {
                                    SdkCore.getSettings().setTransFlag(false);
                                }
                                SdkCore.getSettings().setFlipFlag(searchResult.getFlipflag());
                            }
                        }

                        // A failed or offline auto-correction leaves the transform and flip
                        // settings as they were.
                        @Override
                        public void taskFail(String tag, int errCode, Object extras) {
                        }
                    });

                }
                curCheckCount++;
                lastTimeMS = System.currentTimeMillis();
                return true;
            }
        }

        public interface CheckMode {
            void handle(Mat rgbMat, Mat grayMat);
        }

    }

    /**
     * Sends images to the online search and auto-correct services. isCheckReadingGoing is set once
     * a search has been sent and is cleared by the listener that init installs.
     */
    public static class CheckImageOnlineTask {
        NetworkResultListener networkResultListener;
        private boolean isCheckReadingGoing = false;

        public synchronized void setCheckReadingGoing(boolean isCheckReadingGoing) {
            this.isCheckReadingGoing = isCheckReadingGoing;
        }

        public CheckImageOnlineTask() {
        }

        public void regNetworkResultListener(NetworkResultListener resultListener) {
            this.networkResultListener = resultListener;
        }

        /**
         * Clears the busy flag and installs a listener whose onNetworkResult clears it again,
         * replacing any listener registered earlier.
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
         * A cover search is a content search with an empty book name.
         */
        public void checkImage4FengmianOnline(boolean needCameraPage, byte[] rgbaBytes, int imgDbFrom, Context context, final SdkCore.TaskCallback<SearchBookResult> taskCallback) {
            checkImage4ContentOnline(needCameraPage, rgbaBytes, "", imgDbFrom, context, taskCallback);
        }

        /**
         * Without network, taskFail runs at once on the caller's thread with code 600, and the
         * flag does not change. Otherwise the bytes are Base64-encoded with Base64.DEFAULT, which
         * adds line breaks. The flag is set only after searchBook has been called.
         */
        public void checkImage4ContentOnline(boolean needCameraPage, byte[] rgbaBytes, String bookName, int imgDbFrom, Context context, final SdkCore.TaskCallback<SearchBookResult> taskCallback) {
            boolean isNetwork = NetworkUtils.getInstance().isNetworkAvailable(context);
            if (isNetwork) {
                Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
                String image_base64 = Base64.encodeToString(rgbaBytes, Base64.DEFAULT);
                searchCartoonByPictrue(needCameraPage, image_base64, bookName, imgDbFrom, taskCallback);
                setCheckReadingGoing(true);
            } else {
                taskCallback.taskFail("no network", 600, null);
            }
        }

        /**
         * Same network check and failure code 600 as the search. The bytes are sent as given;
         * changeTimeGone passes JPEG data here.
         */
        public void autoCorrect(byte[] rgbaBytes, Context context, final SdkCore.TaskCallback<AutoCorrectResult> taskCallback) {
            boolean isNetwork = NetworkUtils.getInstance().isNetworkAvailable(context);
            if (isNetwork) {
                Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
                String image_base64 = Base64.encodeToString(rgbaBytes, Base64.DEFAULT);
                SdkCore.getBusinessManager().autoCorrect(image_base64, taskCallback);
            } else {
                taskCallback.taskFail("no network", 600, null);
            }

        }

        /**
         * The book name goes out as the search id, with a fixed 0 for the fourth argument and
         * imgDbFrom as the source code.
         */
        private void searchCartoonByPictrue(boolean needCameraPage, String image_base64, String id, int invokeFrom, SdkCore.TaskCallback<SearchBookResult> taskCallback) {
            SdkCore.getBusinessManager().searchBook(needCameraPage, image_base64, id, 0, invokeFrom, taskCallback);
        }

        public interface NetworkResultListener {
            void onNetworkResult();
        }
    }

}
