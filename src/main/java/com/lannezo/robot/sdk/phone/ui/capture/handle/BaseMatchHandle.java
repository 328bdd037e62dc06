/*
 * Drives a native image-recognition object, whose handle lives in FeaCtrl.handleImageObj, to match
 * camera frames against a loaded feature library. loadFea creates the native object once from two
 * generated configs, and loadFeadInner then loads a name index and the feature file; unLoad
 * destroys the object. For each frame, handleCover extracts features, handleCoverPostGetFea
 * searches and verifies, and hanldeResult applies filler and low-score rules before reporting to
 * the CVResult. The localFengmianCount field carries the low-score state across these calls, and
 * the static startTime times successive log lines.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.utils.cartoon.MappingIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearch;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class BaseMatchHandle {
    private static final String TAG = "BaseMatchHandle";
    protected CVResult cvResult;
    SeriesBookFiller mSeriesBookFiller;

    /**
     * Read only inside log text in this class.
     */
    protected int count = 0;

    //有几种情况要反馈
    //没有匹配到或读了没有最新的一本绘本
    //匹配到最新的一本绘本
    int noMatch = 0;
    /**
     * Return codes of the cover path: noMatch is 0, match (1) means the result was reported, and
     * normal (-1) means an online low-score hit that is still being counted.
     */
    int match = 1;
    int normal = -1;

    /**
     * Raw result of nativeCheckImgForFea, kept only so the end of handleCoverPostGetFea can log
     * it.
     */
    private long feaData;

    /**
     * When set, it may rewrite the matched book name before the filter; an empty name returned
     * here makes hanldeResult give noMatch.
     */
    private PreHandler preHandler;

    //避免连续识别同一本
    protected long lastTime = 0;
    static final boolean isSaveFile = true;

    /**
     * Values for FeaCtrl.tag; hanldeResult checks only for "my".
     */
    public enum FMMode {
        all, my, last
    }

    /**
     * Fetched lazily from nativeGetVersion in hanldeResultForFail; hanldeResult passes the current
     * value, which may still be null.
     */
    private String imgLibVersion;//一个版本 只请求一次

    /**
     * Builds a FeaCtrl with fresh, empty indices and leaves handleImageObj at -1, so the next
     * loadFea creates the native object.
     */
    public static FeaCtrl makeFeaCtrl(Context appContext1, String feaFile1, String feadFile1, String tag, boolean useFast) {
        FeaCtrl feaCtrl = new FeaCtrl();
        feaCtrl.searchIndex = new MappingIndex();
        feaCtrl.contentSearchIndex = new MappingIndex();
        feaCtrl.feaFile = feaFile1;
        feaCtrl.context = appContext1;
        feaCtrl.feadFile = feadFile1;
        feaCtrl.useFast = useFast;
        feaCtrl.tag = tag;
        return feaCtrl;
    }


    /**
     * Stores feaCtrls as the shared control and creates the native object only when its handle is
     * at most 0: -1 when new, or 0 after unLoad. If either config text is empty, the process is
     * ended, through a dialog when the camera fragment has an activity and at once otherwise. Any
     * later failure returns false.
     */
    protected boolean loadFea(FeaCtrl feaCtrls, boolean isCover) {
        this.feaCtrl = feaCtrls;
        //只创建一次
        if (this.feaCtrl.handleImageObj <= 0) {
            //第一步 创建Cfg文件
            String coverCfg = createCfg(true);
            String contentCfg = createCfg(false);
            if (TextUtils.isEmpty(coverCfg) || TextUtils.isEmpty(contentCfg)) {
                if (MainPageManager.getInstance().getCameraFragment() != null && MainPageManager.getInstance().getCameraFragment().getActivity() != null) {
                    // The dialog's only button ends the process, and the method meanwhile returns
                    // false.
                    SdkCore.getSettings().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.showDialog(MainPageManager.getInstance().getCameraFragment().getActivity(), "请退出app重试", "资源异常", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                        }
                    });
                } else {
                    System.exit(0);
                }

                return false;
            }

            //创建识别对象
            this.feaCtrl.handleImageObj = ImageHandle.nativeCreateObj(contentCfg, coverCfg, feaCtrl.context);

            //删除临时文件
            FileUtils.deletePath(ImageHandle.lannezo_temp);

            //创建对象失败
            if (this.feaCtrl.handleImageObj <= 0L) {
                // Creation failed, and loading features into a handle at or below 0 would be
                // pointless.
                Log.d(TAG, "feaCtrl.handleImageObj==" + this.feaCtrl.handleImageObj);
                return false;
            }

            //设置日志
            ImageHandle.nativeGetLog(this.feaCtrl.handleImageObj);
        }

        // Runs the index and feature loading on every call, even when the native object already
        // existed.
        return loadFeadInner(feaCtrl, isCover);
    }

    /**
     * isCover picks which index reads feadFile: searchIndex for covers, contentSearchIndex
     * otherwise. The field feaCtrl is set only if still null. The result is true only when
     * loadFeaLib returns a count of 0 or more and the index loaded; for example, 0 features with
     * the index loaded gives true.
     */
    public boolean loadFeadInner(FeaCtrl feaCtrl1, boolean isCover) {
        if (feaCtrl == null)
            feaCtrl = feaCtrl1;
        boolean loadIndex;
        if (isCover) {
            loadIndex = feaCtrl1.searchIndex.loadMapping(feaCtrl1.feadFile);
        } else {
            loadIndex = feaCtrl1.contentSearchIndex.loadMapping(feaCtrl1.feadFile);

        }

        msg("searchIndex : " + JsonUtils2.toJson(feaCtrl1.searchIndex ) + "\r\n" +
                "contentSearchIndex : " +JsonUtils2.toJson(feaCtrl1.contentSearchIndex), "loadFeadInner");
        msg(isCover ? "handleCover" + "feaCtrl.handleImageObj " + feaCtrl1.handleImageObj + " feaFile " + feaCtrl1.feaFile + " feadFile " + feaCtrl1.feadFile : "handleContent", "BaseMatchHandle");
        long loadFeaLib = loadFeaLib(feaCtrl1.handleImageObj, feaCtrl1.feaFile, isCover);

        msg(isCover ? "handleCover " + "feaCtrl.handleImageObj " + feaCtrl1.handleImageObj + " 载入特征库成功" + ", 特征数" + loadFeaLib + ";索引装载:" + loadIndex : "handleContent", "BaseMatchHandle");
        return loadFeaLib < 0 || !loadIndex ? false : true;
    }


    /**
     * Destroys the native object and sets the handle to 0, so a second call does nothing and the
     * next loadFea recreates the object.
     */
    protected void unLoad() {
        if (feaCtrl == null) {
            msg("unLoad失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return;
        }
        if (feaCtrl.handleImageObj > 0) {
            msg("feaCtrl unLoad", "unLoad");
            com.lannezo.robot.utils.Log.e("nativeDestroyObj  ThreadName==" + Thread.currentThread().getName() + "  ThreadId==" + Thread.currentThread().getId());
            ImageHandle.nativeDestroyObj(feaCtrl.handleImageObj);
            feaCtrl.handleImageObj = 0;
            msg("feaCtrl unLoad", "unLoad");
        }
    }

    /**
     * Shared by every method here; set by loadFea, or by loadFeadInner when still null.
     */
    FeaCtrl feaCtrl;

    public BaseMatchHandle(CVResult cvResult) {
        this.cvResult = cvResult;
    }


    /**
     * hanldeResult calls both overloads in order, the name first and then the candidate list.
     */
    public interface CVResult {
        void handleResult(String bookName);

        void handleResult(List<SearchBookResult.ResultsBean> success);
    }

    public interface CVChangeResult {
        void handleResult(String bookid, double scoe);

        void handleResult(List<SearchBookResult.ResultsBean> success, double scoe);
    }

    /**
     * Gate: localFengmianCount starts at 3, so the first call resets it to 0 and returns noMatch
     * without native work, and later calls proceed. Any exception from feature extraction also
     * returns noMatch. c4 is taken before extraction, so the next method can time it.
     */
    protected int handleCover(Mat src, Mat interestImgMat, long time, boolean isCover) {
        if (localFengmianCount > 2) {
            localFengmianCount = 0;
            return noMatch;
        }
        ImageLogger.logDebugMessage("handleCover" + isCover);
        if (feaCtrl == null) {
            msg("handleCover 失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return noMatch;
        }
        long c4 = System.currentTimeMillis();
        long objId = feaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error objId", "handleChangeBook");
            return noMatch;
        }
        msg(" nativeCheckImgForFea " + objId + "   " + interestImgMat.getNativeObjAddr(), "handleCover");

        try{
            feaData = ImageHandle.nativeCheckImgForFea(objId, src.getNativeObjAddr(),interestImgMat.getNativeObjAddr(), false, true, isCover, isCover);
        }catch (Exception e){
            return noMatch;
        }

        msg(" not handle book : " + objId + " feaData " + feaData, "handleCover");
        return handleCoverPostGetFea(interestImgMat, time, c4, isCover);
    }

    /**
     * The native search returns (pageId, score) pairs; only rs[0] and rs[1] drive the decision. A
     * name is looked up only for a score above 0, and verification runs only when a name was
     * found, with r = -1 otherwise. The result reaches hanldeResult only when r > 0 and the score
     * beats the cover threshold; every other path logs and returns noMatch.
     */
    protected int handleCoverPostGetFea(Mat interestImgMat, long time, long c4, boolean isCover) {
        ImageLogger.logDebugMessage("handleCoverPostGetFea" + isCover);

        long c5 = System.currentTimeMillis();
        long seobjId = feaCtrl.handleImageObj;
        if (seobjId <= 0) {
            msg("error tag:" + feaCtrl.tag, "handleCoverPostGetFea");
            return noMatch;
        }


        msg("checkSearch ,obgId：..." + seobjId, "handleCoverPostGetFea");
        com.lannezo.robot.utils.Log.e("BaseMachHandle seartchImg  ThreadName==" + Thread.currentThread().getName() + "  ThreadId==" + Thread.currentThread().getId());

        int[] rs = ImageHandle.nativeCheckImg(seobjId, false, true, "fengmain.png", isCover);
        msg("checkSearch ,rs =", "handleCoverPostGetFea");

        long c6 = System.currentTimeMillis();

        // A null or one-element result is treated as "no image detected".
        if (rs != null && rs.length >= 2) {
            int score = rs[1];
            String bookName = "notFindBook";
            int pageid = rs[0];

            List<SearchBookResult.ResultsBean> traverse = null;
            // With a score of 0 or below, the name stays "notFindBook" and traverse stays null;
            // since r becomes -1, hanldeResult is never reached.
            if (score > 0) {
                bookName = feaCtrl.searchIndex.getPageName(pageid);

                //遍历查找所有符合要求的绘本
                traverse = traverse(rs, bookName, score);
            }

            long c7 = System.currentTimeMillis();

            long r = 0;
            if (!"notFindBook".equals(bookName)) {
                r = ImageHandle.nativeVerifyCheck(seobjId, 0);
            } else {
                r = -1;
            }

            //分析日志
            String detectSuc = "count:" + count + "order:" + 1 + ";检测到匹配" + rs.length / 2 + "图片，是" + bookName + "，匹配分数为:" + score + "分,是否可信:" + r;
            // Timing breakdown: extraction is c4 to c5, search c5 to c6, verification c6 to c7,
            // and "pre" runs from the frame time to c5.
            detectSuc += ";总耗时：" + (System.currentTimeMillis() - c4) + " ms；";
            detectSuc += "提取耗时：" + (c5 - c4) + "ms;";
            detectSuc += "搜索耗时：" + (c6 - c5) + "ms;";
            detectSuc += "验证耗时:" + (c7 - c6) + "ms;";
            detectSuc += "显示耗时:" + (System.currentTimeMillis() - c7) + "ms;";
            detectSuc += "pre:" + (c5 - time) + "ms";


            msg(detectSuc, "handleChangeBook");
            ImageLogger.logAnalysis(detectSuc);
            MainPageManager.getInstance().setExtraState(detectSuc);
            if (MainPageManager.getInstance().getCameraFragment() != null) {
                //保存采集到的数据
                MainPageManager.getInstance().getCameraFragment().tt_checkAndSaveImg(interestImgMat, score, bookName, null, r > 0, true);
            }

            msg("r:" + r + ";score:" + score, "handleImage");

            if (MainPageManager.getInstance().getMainFragment() != null) {

                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().secondText, "本地封面识别结果    bookName==" + bookName + "    score==" + score + "   lastTime==" + DateUtils.formatDateTime(lastTime) + "   imageTime==" + DateUtils.formatDateTime(time));
            }

            //保存识别
            ImageHandle.saveImage(interestImgMat, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + bookName + "--" + score + "--localCover");

            // Both gates must hold; a high score that fails verification still gives noMatch.
            if (r > 0 && score > SdkCore.getSettings().getCoverScoreThreshold()) {
                return hanldeResult(interestImgMat, bookName, traverse, time, score);
            }


        } else {
            String detectSuc = "count:" + count + "order:" + feaCtrl + ";未检测到图片，";
            detectSuc += "耗时：" + (System.currentTimeMillis() - c4) + " ms";
            msg(detectSuc, "handleChangeBook");
            MainPageManager.getInstance().setExtraState(detectSuc);
            ImageLogger.logAnalysis(detectSuc);
        }

        log("fea" + feaData);
        return noMatch;
    }


    /**
     * With more than one pair and a best score above the threshold, it collects every pair whose
     * score is within 8 of rs[1], the first pair included. Example: {5,60,7,53,9,51} keeps 60 and
     * 53, but drops 51 because 51 > 51 is false. A single pair yields one entry built from
     * bookName and score. Pairs are read at even indexes, with the score at i+1.
     */
    List<SearchBookResult.ResultsBean> traverse(int[] rs, String bookName, int score) {
        List<SearchBookResult.ResultsBean> results = new ArrayList<>();
        if (rs.length > 2) {
            if (rs[1] > SdkCore.getSettings().getCoverScoreThreshold()) {
                for (int i = 0; i < rs.length; i++) {
                    if (i % 2 == 0 && rs[i + 1] > rs[1] - 9) {
                        SearchBookResult.ResultsBean obj = new SearchBookResult.ResultsBean();
                        obj.setScore(rs[i + 1]);
                        obj.setInfo(feaCtrl.searchIndex.getPageName(rs[i]));
                        results.add(obj);
                    }
                }
            }
        } else {//如果为1的时候，取结果的第1个
            if (rs[1] > SdkCore.getSettings().getCoverScoreThreshold()) {
                SearchBookResult.ResultsBean obj = new SearchBookResult.ResultsBean();
                obj.setScore(score);
                obj.setInfo(bookName);
                results.add(obj);

            }
        }
        return results;
    }

    /**
     * Reads the native version once, then uploads a check failure under a failFmImg path named
     * with the current milliseconds, in local cover mode.
     */
    private void hanldeResultForFail(long pendingTime, int score, final String bookName, String pageName) {
        if (TextUtils.isEmpty(imgLibVersion)) {
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        com.lannezo.robot.utils.Log.d(TAG, "will update fail img to server ..." + bookName);
        CameraHelper.uploadCheckFailImage(
                ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "failFmImg/" + System.currentTimeMillis() + ".png",
                score, pageName, bookName, 1, LogManager.CheckMode.local_check_fengmian, imgLibVersion, pendingTime);
    }


    /**
     * Same stopwatch as BaseCVHandle, but with its own static startTime.
     */
    public static void start() {
        startTime = System.currentTimeMillis();
        ImageLogger.logCover("---------------->>>startCameraCheck");
    }

    protected static long startTime;

    public static void log(String msg) {
        ImageLogger.logCover("post:" + (System.currentTimeMillis() - startTime) + "ms...||" + msg);
        startTime = System.currentTimeMillis();
    }


    /**
     * Consecutive low-score hits while online; the initial 3 makes the first handleCover call
     * return noMatch.
     */
    public int localFengmianCount = 3;

    /**
     * When online, a filler book with tag "my" resets the counter and gives noMatch. A score below
     * 40 raises the counter instead: from 0, three such hits give normal, normal, then noMatch
     * with a reset. Offline, both checks are skipped. Otherwise the hit is recorded and reported,
     * the frame is saved and uploaded, and the counter resets.
     */
    protected int hanldeResult(final Mat interestImgMat, String bookName, List<SearchBookResult.ResultsBean> traverse, long time, int score) {

        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        msg("hanldeResult done", "handleImage");

        if (preHandler != null) {
            bookName = preHandler.preHandleResult(bookName, time, feaCtrl.tag);
        }

        if (TextUtils.isEmpty(bookName)) {
            com.lannezo.robot.utils.Log.d(TAG, "last book 's name is null... maybe book is in filler ...");
            return noMatch;
        }

        // The filler and low-score rules apply only with a network connection.
        if (NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
            if (mSeriesBookFiller.isFiller(bookName) && feaCtrl.tag.equals(FMMode.my.name())) {
                localFengmianCount = 0;
                return noMatch;
            }

            if (score < 40) {
                localFengmianCount++;
                if (localFengmianCount > 2) {
                    localFengmianCount = 0;
                    return noMatch;
                }
                return normal;
            }
        }

        com.lannezo.robot.utils.Log.d(TAG, "bookName:" + bookName + ";lastTime:" + lastTime + " get tag " + feaCtrl.tag);
        log("post time for result ..." + (System.currentTimeMillis() - startTime) + "ms...handleTime:" + (System.currentTimeMillis() - time) + "ms;tag:" + feaCtrl.tag + ";book:" + bookName);


        ImageLogger.logImageFile("type:checkFengmianLog;book:" + bookName + ";pageName:" + bookName + ";score:" + score + " get tag " + feaCtrl.tag);
        // Kept for display on the main fragment during later checks.
        lastTime = time;

        // Saving and uploading happen only when a CVResult is present, but the method still
        // returns match.
        if (cvResult != null) {
            log(" photo and upload this img .. this book is " + bookName);
            cvResult.handleResult(bookName);
            cvResult.handleResult(traverse);
            String tempFile = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "temp";
            ImageHandle.saveImage(interestImgMat, tempFile);
            CameraHelper.uploadCheckSuccImage(tempFile,
                    score, bookName, 0, LogManager.CheckMode.local_check_page, imgLibVersion, ImageHandle.HandleImageObj);
        }
        localFengmianCount = 0;
        return match;
    }


    private String createCfg(boolean isCover) {
        return ImageHandleCfg.print(isCover);
    }

    /**
     * Returns -1 without a native call when the handle is exactly 0 or the file is missing; a
     * negative handle is not rejected here.
     */
    protected long loadFeaLib(long objId1, String feaPath1, boolean isCover) {

        File file = new File(feaPath1);
        if (objId1 == 0L) {
            msg("对象未创建。。。" + objId1 + ";path:" + feaPath1, "loadFeaLib");
            return -1L;
        } else if (!file.exists()) {
            msg("文件不存在：" + feaPath1, "loadFeaLib");
            return -1L;
        } else {
            long rs = -1;
            try {
                com.lannezo.robot.utils.Log.e("BaseMathHandle nativeLoadFeatures  ThreadName==" + Thread.currentThread().getName() + "  ThreadId==" + Thread.currentThread().getId());
                rs = ImageHandle.nativeLoadFeatures(objId1, feaPath1, isCover);
            } catch (Exception e) {
                e.printStackTrace();
                msg("load fealib :" + feaPath1 + " fail ... will del file ...", "loadFeaLib");
                // After a native exception the file is deleted, so later loads return -1 at the
                // existence check and skip the native call.
                file.delete();
            }

            return rs;
        }
    }


    /**
     * Hook that may rename or clear the matched book name; the tag tells which library produced
     * it.
     */
    public interface PreHandler {
        String preHandleResult(String bookName, long time, String tag);
    }

    /**
     * The second argument comes first in the log line, as "msg2:msg".
     */
    protected void msg(String msg, String msg2) {
        ImageLogger.logCover(msg2 + ":" + msg);
    }

    /**
     * handleImageObj is -1 until created, 0 after unLoad, and above 0 while a native object is
     * live.
     */
    public static class FeaCtrl {
        public String feaFile;
        public String feadFile;
        public boolean useFast = false;
        public MappingIndex searchIndex = new MappingIndex(), contentSearchIndex = new MappingIndex();
        public long handleImageObj = -1;
        public Context context;
        public String tag;

    }

    public interface CVContentResult {
        void handleResult(PageSearch pageSearch, Mat interestImgMat, Mat fullImgMat, boolean isChange, long time);

    }
}
