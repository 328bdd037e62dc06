/*
 * Wraps one native image-matching object and the book-name index that goes with it. loadFea
 * creates the native object, loads a feature library and initialises the index; handleImage then
 * extracts features from a camera frame, and handlePostGetFea searches them, turns the hit into a
 * book name and verifies it. A trusted match goes through hanldeResult, which filters it, reports
 * the name to the CVResult callback and uploads the frame. The FeaCtrl holds the native handle and
 * file paths, and callers such as OnlineCoverHandle also read it. unLoad zeroes the handle, so
 * loadFea must run again before matching.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class BaseMatchHandle {
    private static final String TAG = "BaseMatchHandle";
    /**
     * Shared by every instance; log reports the time since the previous start or log call and then
     * resets it.
     */
    protected static long startTime = 0;
    /**
     * Only included in log messages; this class never changes it.
     */
    protected int count = 0;
    /**
     * beginTime of the last accepted result; hanldeResult uses it to drop results arriving within
     * 2000 ms.
     */
    protected long lastTime = 0;
    protected CVResult cvResult;
    /**
     * Set by loadFea and null until then; handleImage and unLoad stop early while it is null.
     */
    FeaCtrl feaCtrl;
    static final boolean isSaveFile = true;
    private PreHandler preHandler;
    /**
     * Features from the last extraction that did not throw; a failed call leaves the previous
     * bytes in place.
     */
    private byte[] feaData;
    /**
     * Filled from the native library on the first failure upload and then reused; success uploads
     * pass whatever it holds at that moment.
     */
    private String imgLibVersion;

    public BaseMatchHandle(CVResult cvStatus) {
        cvResult = cvStatus;
    }

    public interface CVResult {
        void handleResult(String txt);
    }

    public interface CVChangeResult {
        void handleResult(String txt, int score);
    }


    public static class CVStatus {
        public CVResult cvResult;

    }

    /**
     * Hook that may rename a match; an empty return makes hanldeResult reject it.
     */
    public interface PreHandler {
        String preHandleResult(String book, long beginTime, String tag);
    }


    /**
     * Builds a FeaCtrl with no native object yet: handleImageObj keeps its -1 default, so loadFea
     * will create one. useFast false selects big mode, and tag is later compared with FMMode
     * names.
     */
    public static FeaCtrl makeFeaCtrl(Context context, String fea, String fead, String tag, boolean useFast,
                                      boolean isCover) {
        FeaCtrl feaCtrl = new FeaCtrl();
        feaCtrl.searchIndex = new IndexSearch();
        feaCtrl.feaFile = fea;
        feaCtrl.context = context;
        feaCtrl.feadFile = fead;
        feaCtrl.useFast = useFast;
        feaCtrl.tag = tag;
        feaCtrl.isCover = isCover;
        return feaCtrl;
    }

    public FeaCtrl getFeaCtrl() {
        return feaCtrl;
    }

    public static class FeaCtrl {
        public Context context;
        public String feaFile;
        public String feadFile;
        public boolean useFast = false;
        public IndexSearch searchIndex = new IndexSearch();
        /**
         * -1 means never created, 0 means destroyed by unLoad, and a positive value is a live
         * native handle; every check here treats <= 0 as absent.
         */
        public long handleImageObj = -1;
        public String tag;
        public boolean isCover;
    }

    /**
     * Reuses an existing native object and creates one only when the handle is <= 0, using the
     * same mode config for both arguments. It then initialises the index from the fead file and
     * loads features from the fea file.
     */
    protected boolean loadFea(FeaCtrl feaCtrl) {
        this.feaCtrl = feaCtrl;
        if (feaCtrl.handleImageObj <= 0) {
            boolean isBigMode = !feaCtrl.useFast;
            msg("loadlib1,isBigMode:" + isBigMode + ";order:1   cvStatus " + cvResult, "loadFea");
            feaCtrl.handleImageObj = ImageHandle.nativeCreateObj(createCfg(isBigMode), createCfg(isBigMode),
                    feaCtrl.context);
        }

        boolean indexOk = feaCtrl.searchIndex.init(feaCtrl.feadFile);

        long num = loadFeaLib(feaCtrl.handleImageObj, feaCtrl.feaFile, feaCtrl.isCover);
        msg("载入特征库成功, 特征数" + num + ";索引装载:" + indexOk, "BaseMatchHandle");
        // True only if both steps worked, e.g. num=120 with indexOk true gives true, while num=-1
        // or indexOk false gives false.
        return !(num < 0 || !indexOk);
    }

    protected void unLoad() {
        if (feaCtrl == null) {
            msg("unLoad失败, feaCtrl:" + feaCtrl, TAG);
        } else if (feaCtrl.handleImageObj > 0) {
            msg("feaCtrl unLoad", "unLoad");
            ImageHandle.nativeDestroyObj(feaCtrl.handleImageObj);
            feaCtrl.handleImageObj = 0;
            msg("feaCtrl unLoad", "unLoad");
        }
    }

    /**
     * 识别
     *
     * @param mGray
     * @param mRgba
     * @param imageTime
     */
    protected boolean handleImage(Mat mGray, Mat mRgba, long imageTime, boolean uploadFailImg) {
        // Features are extracted natively from the gray and RGBA Mats, passed by native address;
        // curMS is then handed on as the start time for the timing breakdown.
        if (feaCtrl == null) {
            msg("handleImage 失败, feaCtrl:" + feaCtrl, TAG);
            return false;
        }
        long curMS = System.currentTimeMillis();

        long objId = feaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error objId", "handleImage");
            return false;
        }
        msg(" nativeCheckImgForFea ", "handleImage");
        try {
            feaData = ImageHandle.nativeCheckImgForFea(objId, mGray.getNativeObjAddr(), mRgba.getNativeObjAddr(), true,
                    feaCtrl.isCover);
        } catch (Exception e) {
            return false;
        }
        msg(" not handle book : " + objId + " feaData " + feaData.length, "handleImage");

        return handlePostGetFea(mRgba, imageTime, curMS, uploadFailImg);

    }

    public byte[] getFeaData() {
        return feaData;
    }

    /**
     * Searches the features already extracted on the native object; rs[0] is used as the index and
     * rs[1] as the score. Returns true only when hanldeResult accepts a match; every other path
     * returns false.
     */
    protected boolean handlePostGetFea(Mat mRgba, long imageTime, long curMS, boolean uploadFailImg) {
        long feaMs = System.currentTimeMillis();
        long objId = feaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error tag:" + feaCtrl.tag, "handlePostGetFea");
            return false;
        }
        msg("checkSearch ,obgId：..." + objId, "handlePostGetFea");
        int[] rs = ImageHandle.nativeCheckImg(objId, false, feaCtrl.isCover, "fengmain.png");
        msg("checkSearch ,rs =", "handlePostGetFea");
        long searchMs = System.currentTimeMillis();
        if (rs != null && rs.length >= 2) {
            int score = rs[1];
            int num = rs[0];
            String bookName = "notFindBook";
            // A non-positive score keeps the "notFindBook" sentinel, which also skips verification
            // below.
            if (score > 0) {
                bookName = feaCtrl.searchIndex.getBookNameByIndex(num);
            }
            long checkMs = System.currentTimeMillis();
            // r stays -1 for the sentinel; otherwise the native verifier decides, and r > 0 counts
            // as trusted.
            long r = "notFindBook".equals(bookName) ? -1 : ImageHandle.nativeVerifyCheck(objId, 0);
            // The timing splits into extraction (feaMs-curMS), search, verification and display,
            // and pre (feaMs-imageTime) is the delay between frame capture and the end of
            // extraction.
            String msg =
                    "count:" + count + "order:1;检测到匹配" + rs.length / 2 + "图片，是" + bookName + "，匹配分数为:" + score + "分,是否可信:" + r
                            +
                            ";总耗时：" + (System.currentTimeMillis() - curMS) + " ms；提取耗时：" + (feaMs - curMS) + "ms;" +
                            "搜索耗时：" + (searchMs - feaMs) + "ms;验证耗时:" + (checkMs - searchMs) + "ms;显示耗时:" +
                            (System.currentTimeMillis() -
                                    checkMs) + "ms;pre:" + (feaMs - imageTime) + "ms";

            msg(msg, "handleImage");
            DocImage.la(msg);
            TaskCenter.use().setCheckResult(msg);
            TaskCenter.use().getCameraFragment().tt_checkAndSaveImg(score, bookName, null, r > 0, isSaveFile, objId);
            msg("r:" + r + ";score:" + score, "handleImage");
            // Both conditions are needed, e.g. score 30 with r=1 goes to hanldeResult, while score
            // 20 or r=-1 only reaches the failure upload, and only when uploadFailImg is set.
            if (r > 0 && score > 25) {
                return hanldeResult(mRgba, bookName, imageTime, score);
            } else {
                if (uploadFailImg) {
                    // The book name is passed as both the book and the page name.
                    hanldeResultForFail(objId, score, bookName, bookName);
                } else {
                    Log.d(TAG, "uploadFailImg is :" + uploadFailImg);
                }
            }
        } else {
            String msg = "count:" + count + "order:" + feaCtrl + ";未检测到图片，耗时：" + (System.currentTimeMillis() - curMS)
                    + " ms";
            msg(msg, "handleImage");
            TaskCenter.use().setCheckResult(msg);
            DocImage.la(msg);
        }
        log("fea" + feaData.length);

        return false;
    }

    /**
     * Each failure gets a new timestamp-named png path, and CameraHelper uploads it in the local
     * cover-check mode with the score and library version.
     */
    private  void hanldeResultForFail(long objId, int score, String bookName, String pageName) {
        if (TextUtils.isEmpty(imgLibVersion)) {
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        Log.d(TAG, "will update fail img to server ..." + bookName);
        String tempFile = "/sdcard/failFmImg/" + System.currentTimeMillis() + ".png";
        CameraHelper.uploadCheckFailImage(tempFile, score, pageName, bookName, 1.0,
                LogManager.CheckMode.local_check_fengmian, imgLibVersion, objId);
    }

    public static void start() {
        startTime = System.currentTimeMillis();
        DocImage.lfm("---------------->>>startCameraCheck");
    }

    /**
     * Logs the interval since the last start or log and restarts the timer, so consecutive calls
     * give step durations.
     */
    public static void log(String msg) {
        long dur = System.currentTimeMillis() - startTime;
        DocImage.lfm("post:" + dur + "ms...||" + msg);
        startTime = System.currentTimeMillis();
    }

    public void regPreHandler(PreHandler preHandler) {
        this.preHandler = preHandler;
    }

    /**
     * The names serve as FeaCtrl tags; hanldeResult treats the "my" tag specially.
     */
    public enum FMMode {all, my, last}

    /**
     * Returning false lets the caller keep trying, while returning true marks the match as
     * handled. Empty names and filler books found in "my" mode are rejected with false.
     */
    protected boolean hanldeResult(Mat mRgba, String name, long beginTime, int score) {
        msg("hanldeResult done", "handleImage");
        String bookName = name;
        if (preHandler != null) {
            bookName = preHandler.preHandleResult(name, beginTime, feaCtrl.tag);
        }
        if (TextUtils.isEmpty(bookName)) {
            Log.d(TAG, "last book 's name is null... maybe book is in filler ...");
            return false;
        }
        if (SeriesBookFiller.getFiller().isFiller(bookName) && feaCtrl.tag.equals(FMMode.my.name())) {
            Log.d(TAG, "book is in filler ... wait for mode all ...");
            return false;
        }
        Log.d(TAG, "bookName:" + bookName + ";lastTime:" + lastTime + " get tag " + feaCtrl.tag);
        long durTime = System.currentTimeMillis() - startTime;
        log("post time for result ..." + durTime + "ms...handleTime:" + (System.currentTimeMillis() - beginTime) +
                "ms;tag:" + feaCtrl.tag + ";book:" + bookName);
        DocImage.limg("type:checkFengmianLog;book:" + bookName + ";pageName:" + bookName + ";score:" + score +
                " get tag " + feaCtrl.tag);
        // Duplicate suppression, e.g. lastTime 10000 and beginTime 11500 returns true with no
        // callback and no upload and leaves lastTime unchanged, while 12500 is accepted and
        // becomes the new lastTime.
        if (beginTime - lastTime <= 2000) {
            Log.d(TAG, "this result is old ..." + bookName);
            return true;
        }
        lastTime = beginTime;

        // The callback runs first, and only after it is the frame saved to a fixed temp file and
        // uploaded.
        if (cvResult != null) {
            log(" photo and upload this img .. this book is " + bookName);
            cvResult.handleResult(bookName);
            String tempFile = "/sdcard/temp.png";
            Mat m2 = new Mat();
            // imwrite expects BGR channel order, so converting the RGBA frame keeps the colours
            // right in the saved png.
            Imgproc.cvtColor(mRgba, m2, Imgproc.COLOR_RGB2BGR);
            Imgcodecs.imwrite(tempFile, m2);
            CameraHelper.uploadCheckSuccImage(tempFile, score, bookName, 0.0,
                    LogManager.CheckMode.local_check_page, imgLibVersion, ImageHandle.HandleImageObj);
        }
        return true;
    }

    private String createCfg(boolean isBigMode) {
        return ImageHandleCfg.print(isBigMode);
    }


    /**
     * Returns -1 unless the native load actually runs and returns a count; a missing file or a 0
     * handle is only logged.
     */
    protected long loadFeaLib(long objIndex, String file, boolean isFengmian) {
        long result = -1;
        File path = new File(file);
        if (objIndex == 0) {
            msg("对象未创建。。。" + objIndex + ";path:" + file, "loadFeaLib");
        } else if (!path.exists()) {
            msg("文件不存在：" + file, "loadFeaLib");
        } else {
            try {
                result = ImageHandle.nativeLoadFeatures(objIndex, file, isFengmian);
            } catch (Exception e) {
                e.printStackTrace();
                msg("load fealib :" + file + " fail ... will del file ...", "loadFeaLib");
                // The library that failed to load is deleted, so a later load sees the file as
                // missing instead of failing the same way again.
                path.delete();
            }
        }
        return result;
    }

    /**
     * All logging here goes through DocImage.lfm with the tag as a prefix.
     */
    protected void msg(String msg, String tag) {
        DocImage.lfm(tag + ":" + msg);
    }
}
