/*
 * Recognizes book pages and covers from camera frames through a native ImageHandle object and
 * reports matches to the CVContentResult given to the constructor. init, after setFeaPath, either
 * reuses the cover handle's native object or creates a new one, then loads an index mapping and a
 * feature library into a FeaCtrl that the search methods share. handleContent extracts features
 * from a frame, searches them and passes a PageSearch with a verification flag to the result
 * callback. handleChangeBook runs a local cover search and, when the network is up and the local
 * result is a series book or repeatedly weak, hands the frame to checkOnline, which retries with
 * longer timeouts. The flags isNetworkSearching and isChangeMathBook are shared by the local paths
 * and the asynchronous online callbacks to keep one request in flight and accept one online result
 * per round.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearch;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;

/**
 * 内页识别逻辑
 */
public class ContentHandle extends BaseChecker implements ContentChecker {
    static final String TAG = "ContentHandle";
    /**
     * FeaCtrl read by handleContent, seartchImg, verifyCheckImgResult and traverse; loadFea sets
     * it, and so does loadFeadInner when it is still null.
     */
    BaseMatchHandle.FeaCtrl contentHandleFeaCtrl;
    /**
     * Filled by the online success callback: it is created once, then cleared and refilled for
     * each accepted online result.
     */
    List<SearchBookResult.ResultsBean> imgs;
    /**
     * Set to the wall-clock milliseconds at entry to the four-argument handleContent.
     */
    public long handleContentStartTime;
    BaseMatchHandle.CVContentResult cvContentResult;

    /**
     * Feature library path and index mapping path; they must be set through setFeaPath before
     * init, which reads both.
     */
    String feaPath, feadPath;

    @Override
    public void setFeaPath(String feaPath, String feadPath) {
        this.feadPath = feadPath;
        this.feaPath = feaPath;
    }

    SeriesBookFiller mSeriesBookFiller;

    /**
     * contentResult receives every page result, from local searches and from online OCR.
     */
    public ContentHandle(BaseMatchHandle.CVContentResult contentResult) {
        this.cvContentResult = contentResult;
    }


    /**
     * Chooses between sharing the cover handle's native object and creating a new one, so that
     * cover and content matching can use one native instance.
     */
    @Override
    public void init(Context context, OnlineCoverHandle handle) {
        BaseMatchHandle.FeaCtrl feaCtrl = handle.getFeaCtrl();
        // Cleared so that a request still flagged as pending from before re-init does not block
        // new online requests.
        isNetworkSearching = false;

        Log.d(TAG, "init contentHandle feadPath .." + feadPath);
        // Reuse branch: the cover FeaCtrl already owns a native object, so only this handle's
        // files are pointed at and loaded into it, as content data.
        if (feaCtrl != null && feaCtrl.handleImageObj > 0) {
            if (!TextUtils.isEmpty(feaPath) && !TextUtils.isEmpty(feadPath)) {
                feaCtrl.feadFile = feadPath;
                feaCtrl.feaFile = feaPath;
                loadFeadInner(feaCtrl, false);
            } else {
                Log.e(TAG, "init feadPath empty .." + feadPath + "   " + feaPath);
            }
        } else {
            // No usable native object yet: build a new FeaCtrl in the "my" mode, and loadFea
            // creates the native object.
            feaCtrl = BaseMatchHandle.makeFeaCtrl(context, feaPath, feadPath,
                    BaseMatchHandle.FMMode.my.name(), true);
            loadFea(feaCtrl, false);
            // When the cover handle has a fast matcher, it gets this same FeaCtrl so both use one
            // native object; without one, the new FeaCtrl is held only here.
            if (handle.fastDBMatcher != null) {
                handle.fastDBMatcher.feaCtrl = feaCtrl;//这里做的是赋值联系操作
            }
        }
        Log.d(TAG, "init end ..");
    }

    @Override
    public void init(Context context) {
    }


    /**
     * 加载图书特征库feadFile + feaFile 根据类型加载searchIndex 或 contentSearchIndex
     *
     * @param isFengmian 是否封面索引
     */
    protected boolean loadFea(BaseMatchHandle.FeaCtrl feaTmp, boolean isFengmian) {
        // Stored before creation, so isInitOK and getFeaCtrl see this control even if creation
        // fails; they then report not ready, because handleImageObj stays non-positive.
        contentHandleFeaCtrl = feaTmp;
        if (contentHandleFeaCtrl.handleImageObj <= 0) {
            //第一次创建图书对象
            String cfgFront = createCfg(true);
            String cfgBack = createCfg(false);
            // Without both configurations the native object cannot be built, so the app exits,
            // through a dialog button when a camera activity exists and at once otherwise.
            if (TextUtils.isEmpty(cfgFront) || TextUtils.isEmpty(cfgBack)) {
                if (MainPageManager.getInstance().getCameraFragment() != null &&
                        MainPageManager.getInstance().getCameraFragment().getActivity() != null) {
                    SdkCore.getSettings().runOnUiThread(new Runnable() {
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
                // In the dialog path the method returns here while the dialog waits on the UI
                // thread.
                return false;
            }
            feaTmp.handleImageObj = ImageHandle.nativeCreateObj(cfgBack,cfgFront,feaTmp.context);
            // Removes the temporary path once the native object has been created.
            FileUtils.deletePath(ImageHandle.lannezo_temp);

            // A non-positive handle means creation failed; the feature library is then not loaded.
            if (feaTmp.handleImageObj <= 0) {
                android.util.Log.d(TAG, "feaCtrl.handleImageObj==" + feaTmp.handleImageObj);
                return false;
            }
            // Runs only for a newly created object, not for one being reused.
            ImageHandle.nativeGetLog(feaTmp.handleImageObj);
        }

        //feadFile -> 图书特征库
        return loadFeadInner(feaTmp, isFengmian);
    }

    /**
     * Loads the index mapping from feadFile, then the feature library from feaFile into the native
     * object; returns true only when the library count is zero or more and the index loaded, for
     * cover and content alike.
     */
    public boolean loadFeadInner(BaseMatchHandle.FeaCtrl findFeaCtrl, boolean isFengmian) {
        // The first control passed in becomes this handle's control; later calls with another
        // control leave it unchanged.
        if (contentHandleFeaCtrl == null) {
            contentHandleFeaCtrl = findFeaCtrl;
        }

        //加载索引, 封面和内页加载不同的索引文件
        boolean inedxOK;
        // Cover data goes to searchIndex and content data to contentSearchIndex, both from the
        // same feadFile path.
        if (isFengmian) {
            inedxOK = findFeaCtrl.searchIndex.loadMapping(findFeaCtrl.feadFile);
        } else {
            inedxOK = findFeaCtrl.contentSearchIndex.loadMapping(findFeaCtrl.feadFile);
        }
        msg("searchIndex : " + JsonUtils2.toJson(findFeaCtrl.searchIndex) +
                "\r\ncontentSearchIndex : " + JsonUtils2.toJson(findFeaCtrl.contentSearchIndex), "loadFeadInner");
        msg(isFengmian ? "handleCover" + "feaCtrl.handleImageObj " + findFeaCtrl.handleImageObj +
                " feaFile " + findFeaCtrl.feaFile + " feadFile " + findFeaCtrl.feadFile : "handleContent", TAG);

        // loadFeaLib gives -1 for a zero object id, a missing file or a native exception, which
        // makes the result false.
        long loadFea = loadFeaLib(findFeaCtrl.handleImageObj, findFeaCtrl.feaFile, isFengmian);
        msg(isFengmian ? "handleCover " + "feaCtrl.handleImageObj " + findFeaCtrl.handleImageObj + " 载入特征库成功, "
                + "特征数" + loadFea + ";索引装载:" + inedxOK : "handleContent", TAG);
        return isFengmian ? loadFea >= 0 && inedxOK : loadFea >= 0 && inedxOK;
    }

    /**
     * 加载特征库文件
     */
    protected long loadFeaLib(long objId, String path, boolean
            fengmian) {
        long result;
        File file = new File(path);
        // Only an id of exactly zero is rejected here.
        if (objId == 0) {
            msg("对象未创建。。。" + objId + ";path:" + path, "loadFeaLib");
            return -1;
        }

        if (!file.exists()) {
            msg("文件不存在：" + path, "loadFeaLib");
            return -1;
        }

        try {
            Log.e("ContentHandle nativeLoadFeatures  ThreadName==" + Thread.currentThread().getName()
                    + "  ThreadId==" + Thread.currentThread().getId());
            result = ImageHandle.nativeLoadFeatures(objId, path, fengmian);
        } catch (Exception e) {
            e.printStackTrace();
            msg("load fealib :" + path + " fail ... will del file ...", "loadFeaLib");
            file.delete();
            result = -1;
        }

        return result;
    }

    /**
     * Callers pass the message first and the tag second; the log line is "tag:message".
     */
    protected void msg(String msg, String tag) {
        ImageLogger.logCover(tag + ":" + msg);
    }

    private String createCfg(boolean forKk) {
        return ImageHandleCfg.print(forKk);
    }

    @Override
    public boolean isInitOK() {
        Log.d(TAG, "init .." + (contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj > 0));
        return contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj > 0;
    }

    /**
     * Scores of 5 or lower are rejected without a native call; for example, score 5 gives false,
     * while score 6 depends on the native check of the mark, which must return a positive value.
     */
    @Override
    public boolean verifyCheckImgResult(int score, int mark) {
        if (score <= 5)
            return false;
        try {
            return ImageHandle.nativeVerifyCheck(contentHandleFeaCtrl.handleImageObj, mark) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private final static String checkPath = ImageHandle.checkPath;
    /**
     * Cached result of the last check for the checkPath file.
     */
    private static boolean isNeedCheckAndSave;

    /**
     * With check true the flag is refreshed from the file's existence; with false the cached value
     * is returned.
     */
    private static boolean isNeedCheckAndSave(boolean check) {
        if (check) isNeedCheckAndSave = new File(checkPath).exists();
        return isNeedCheckAndSave;
    }

    /**
     * Saves the image only while the checkPath file exists on the device, so saving is toggled by
     * that file; every exception is swallowed.
     */
    public static void checkAndSaveImg(Mat mat, String path) {
        try {
            if (isNeedCheckAndSave(true)) {
                FileUtils.createParentDirectory(path);
                ImageHandle.saveImage(mat, path);
                Log.d(TAG, "checkAndSaveImg check ok...." + path);
            } else
                Log.d(TAG, "checkAndSaveImg check  ....");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only clears the network flag; the native object and loaded features stay in place.
     */
    @Override
    public void unInit() {
        isNetworkSearching = false;
    }

    @Override
    public void handleImg(Mat rgba, Mat gray) {
        super.handleImg(rgba, gray);
    }


    /**
     * Local cover search for changing books: frames whose result is weak or from a series may go
     * online instead of being reported locally.
     */
    @Override
    public void handleChangeBook(Mat rgba, Mat gray, BaseMatchHandle.FeaCtrl feaCtrl, BaseMatchHandle.CVChangeResult changeBookResult) {
        if (feaCtrl.handleImageObj <= 0) {
            return;
        }
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        ImageLogger.logDebugMessage("handleChangeBook" + feaCtrl.handleImageObj);
        // Reset so that an online result from this round can be accepted again in the success
        // callback.
        isChangeMathBook = false;
        ImageHandle.saveImage(rgba, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "huanshu");
        int score = 0;
        int[] idandscore = null;
        // Sentinel name that stays unless the search returns a positive score; verification is
        // skipped while it stands.
        String luxiang = "notFindBook";
        List<SearchBookResult.ResultsBean> imgs = null;
        try {
            Log.e("handleChangeBook seartchImg  ThreadName==" + Thread.currentThread().getName()
                    + "  ThreadId==" + Thread.currentThread().getId());

            ImageHandle.nativeCheckImgForFea(feaCtrl.handleImageObj, gray.getNativeObjAddr(), rgba.getNativeObjAddr(), false, true, false, false);
            // The result array holds id and score pairs; the first pair is read as the best match.
            idandscore = ImageHandle.nativeCheckImg(feaCtrl.handleImageObj, false, true, "fengmian", false);

            long check = -1;
            // A null or too short result leaves score 0 and check -1, so nothing is reported
            // locally.
            if (idandscore == null || idandscore.length < 2) {
            } else {
                score = idandscore[1];
                int id = idandscore[0];
                if (score > 0) {
                    // The name comes from the searchIndex of the FeaCtrl passed in, while traverse
                    // names further ids through contentHandleFeaCtrl.
                    luxiang = feaCtrl.searchIndex.getPageName(id);
                    imgs = traverse(idandscore, luxiang, score);
                }
                if (!"notFindBook".equals(luxiang)) {
                    check = ImageHandle.nativeVerifyCheck(feaCtrl.handleImageObj, 0);
                }
            }
            // A local result is reported only when native verification returned a positive value.
            boolean isCheckOK = check > 0;

            Log.d(TAG, "第二轮fengmian结果：score:" + (score) + ";bookNmae:" + luxiang + ";safe:" + isCheckOK + " result : " + Arrays.toString(idandscore));
            if (MainPageManager.getInstance().getMainFragment() != null) {
                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().secondText,
                        "自动换书本地封面识别结果    " +
                                "bookName==" + luxiang + "    score==" + score);
            }

            ImageHandle.saveImage(rgba, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + luxiang + "--" + score + "--LocalContentHuanshu");
            // With the network up, a strong series-book match goes online at once; a score below
            // 40 goes online on the second such frame in a row; neither case reports a local
            // result, and other scores fall through to local reporting.
            if (NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {//网络通就执行线上匹配
                // mSeriesBookFiller decides whether the matched name counts as a series book.
                if (score >= SdkCore.getSettings().getMinMatchScore() && !TextUtils.isEmpty(luxiang) && mSeriesBookFiller.isFiller(luxiang)) {
                    if (isNetworkSearching) {
                        Log.d(TAG, "checkImage4FengmianOnline ing ...." + "isNetworkSearching" + isNetworkSearching);
                        return;
                    }
                    Log.d(TAG, "第二轮fengmian结果：套系书");
                    checkOnline4ChangeBook(0, rgba, changeBookResult);
                    localFengmiancount = 0;
                    return;
                } else if (score < 40) {
                    // Example: two weak frames in a row raise the count to 1 and then 2, and on
                    // the second the frame is sent online and the count reset; if a request is
                    // still in flight, the count is left as is.
                    localFengmiancount++;
                    if (localFengmiancount > 1) {
                        if (isNetworkSearching) {
                            Log.d(TAG, "checkImage4FengmianOnline ing ...." + "isNetworkSearching" + isNetworkSearching);
                            return;
                        }
                        Log.d(TAG, "第二轮fengmian识别");
                        checkOnline4ChangeBook(0, rgba, changeBookResult);
                        localFengmiancount = 0;
                    }
                    return;
                }
            }
            // Any frame that reaches local reporting breaks the run of weak frames.
            localFengmiancount = 0;

            // Reports the local name and the local list, which is the variable declared in this
            // method, not the field.
            if (changeBookResult != null && score >= SdkCore.getSettings().getMinMatchScore() && !TextUtils.isEmpty(luxiang) && isCheckOK) {
                changeBookResult.handleResult(luxiang, score);
                changeBookResult.handleResult(imgs, score);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ids alternates id and score; when there is more than one pair and the first score is above
     * the minimum, each pair whose score is more than the first score minus 9 is kept, named
     * through contentHandleFeaCtrl.searchIndex.
     */
    List<SearchBookResult.ResultsBean> traverse(int[] ids, String luxiang, int score) {
        List<SearchBookResult.ResultsBean> imgs = new ArrayList<>();
        if (ids.length > 2 && ids[1] > SdkCore.getSettings().getMinMatchScore()) {
            for (int i = 0; i < ids.length; i++) {
                // Example: {7,50,3,45,9,40} gives a threshold of 41, so ids 7 and 3 are kept and
                // id 9 with 40 is dropped.
                if (i % 2 == 0 && ids[i + 1] > ids[1] - 9) {
                    SearchBookResult.ResultsBean bean = new SearchBookResult.ResultsBean();
                    bean.setScore(ids[i + 1]);
                    bean.setInfo(contentHandleFeaCtrl.searchIndex.getPageName(ids[i]));
                    imgs.add(bean);
                }
            }
        } else if (ids[1] > SdkCore.getSettings().getMinMatchScore()) {
            SearchBookResult.ResultsBean bean = new SearchBookResult.ResultsBean();
            bean.setScore(score);
            bean.setInfo(luxiang);
            imgs.add(bean);
        }
        return imgs;
    }

    int innerOnlineMathchCount = 0;
    int innerCountLimitIndex = 0;
    /**
     * Counts consecutive weak local cover results while the network is available; handleChangeBook
     * resets it.
     */
    int localFengmiancount = 0;
    /**
     * Timeout for each online attempt, chosen by the retry count. No retry follows the fifth
     * attempt, which uses 10.
     */
    int[] CONNECTOUTTIME = {2, 2, 3, 5, 10};

    //线上封面识别
    private void checkOnline4ChangeBook(final int tempIndex, final Mat rgbaTmp, final BaseMatchHandle.CVChangeResult changeBookResult) {
        // An empty book name puts checkOnline in book-change mode; handleImg4OCR passes a name for
        // OCR mode.
        checkOnline(tempIndex, rgbaTmp, "", changeBookResult);
    }

    /**
     * Once stopChecking sets it, checkOnline returns at entry, which also ends any chain of
     * retries.
     */
    boolean isStopCheck = false;

    /**
     * Encodes the frame as JPEG and starts an asynchronous online search whose timeout comes from
     * CONNECTOUTTIME at the clamped index; the callbacks report results or retry.
     */
    private void checkOnline(final int tempIndex, final Mat rgbaTmp, final String bookName, final BaseMatchHandle.CVChangeResult changeBookResult) {
        if (isStopCheck) {
            Log.d(TAG, "checkOnline4ChangeBook...will stop check make feaData to null ");
            return;
        }
        ImageHandle.saveImage(rgbaTmp, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "huanshuOnline");
        final byte[] jpegData = MatProcessor.toJpegBytes(rgbaTmp);
        // Returning before isNetworkSearching is set means a failed encoding leaves no request
        // marked pending.
        if (jpegData == null) {
            return;
        }

        Log.d(TAG, "tempIndex :" + tempIndex + "  " + this);
        int temp = tempIndex;
        // Indices past the table use its last entry; for example, 7 becomes 4, a timeout of 10.
        if (temp >= CONNECTOUTTIME.length) {
            temp = CONNECTOUTTIME.length - 1;
        }
        final int index = temp;

        Log.d(TAG, "checkOnline4ChangeBook....");
        // Set before the request, so handleChangeBook and handleImg4OCR start no new request until
        // a callback clears it.
        isNetworkSearching = true;
        if (MainPageManager.getInstance().getMainFragment() != null) {
            if (TextUtils.isEmpty(bookName)) {
                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                        "自动换书线上识别请求发起");
            } else {
                //ocr线上识别
                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                        "ocr线上识别请求发起");
            }
        }
        CameraHelper.useCheckImageOnlineTask().checkImage4ContentOnline(
                false/**从内页识别是false**/,
                jpegData, bookName, CONNECTOUTTIME[index], SdkCore.getSettings().getContext(),
                new SdkCore.TaskCallback<SearchBookResult>() {
                    @Override
                    public void taskOk(String tag, SearchBookResult r) {
                        Log.d(TAG, "checkImage4FengmianOnline suc ... r:" + JsonUtils2.toJson(r));
                        // The first block only updates the on-screen text; the second decides
                        // whether the result is used.
                        if (r.results != null && !r.results.isEmpty() && r.results.get(0) != null) {
                            if (TextUtils.isEmpty(bookName)) {
                                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                        "自动换书线上识别结果    " +
                                                "bookName==" + r.results.get(0).info + "    score==" + r.results.get(0).score);
                            } else {
                                //ocr线上识别

                                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                        "ocr线上识别结果" + "  " + "  " +
                                                "bookName=" + "=" + r.results.get(0).info + "    score=" + "=" + r.results.get(0).score);
                            }
                        } else {
                            if (TextUtils.isEmpty(bookName)) {
                                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                        "自动换书线上识别为空");
                            } else {
                                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                        "ocr线上识别为空");
                            }
                        }
                        //---------------处理网络识别----------------
                        if (r.results != null && !r.results.isEmpty() && r.results.get(0) != null) {
                            // isChangeMathBook allows one accepted online result per round;
                            // handleChangeBook and handleImg4OCR reset it.
                            if (r.results.get(0).score > SdkCore.getSettings().getMinMatchScore() && changeBookResult != null && !isChangeMathBook) {
                                if (imgs == null) {
                                    imgs = new ArrayList<>();
                                }
                                imgs.clear();
                                for (int i = 0; i < r.results.size(); i++) {
                                    SearchBookResult.ResultsBean bean = r.results.get(i);
                                    // Keeps beans scoring more than the top score minus 9; the top
                                    // bean always passes, so imgs is never empty here.
                                    if (bean != null && bean.score
                                            > r.results.get(0).score - 9.0) {
                                        //添加线上识别结果
                                        String luxiang = bean.info;
                                        // Keeps only the text after the last "fengmian/", so
                                        // "x/fengmian/book1" becomes "book1"; beans are changed in
                                        // place, so the top result passed below carries the
                                        // shortened name too.
                                        if (!TextUtils.isEmpty(luxiang) && luxiang.contains("fengmian/")) {
                                            String[] luxiangArray = luxiang.split("fengmian/");
                                            if (luxiangArray != null && luxiangArray.length > 0) {
                                                luxiang = luxiangArray[luxiangArray.length - 1];
                                            }
                                        }
                                        bean.info = luxiang;
                                        imgs.add(bean);
                                    }
                                }

                                ImageHandle.saveImage(rgbaTmp, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + r.results.get(0).info + "--" + r.results.get(0).getScore() + "--contentOnline");
                                changeBookResult.handleResult(r.results.get(0).info, r.results.get(0).getScore());
                                changeBookResult.handleResult(imgs, r.results.get(0).getScore());
                                isChangeMathBook = true;
                            }
                        }
                        // Cleared whether or not the result was accepted.
                        isNetworkSearching = false;
                    }

                    @Override
                    public void taskFail(String tag, int errorCode, Object r) {
                        if (TextUtils.isEmpty(bookName)) {
                            MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                    "自动换书线上识别请求失败");
                        } else {
                            //ocr线上识别
                            MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText,
                                    "ocr线上识别请求失败");
                        }
                        // Cleared before any retry; the retry call sets it again.
                        isNetworkSearching = false;

                        // Any failure except error code 600 retries with the next, longer timeout,
                        // until the last timeout entry has been tried. Success, code 600 or
                        // stopChecking also end them.
                        if (errorCode != 600 && index + 1 < CONNECTOUTTIME.length) {
                            checkOnline(index + 1, rgbaTmp, bookName, changeBookResult);
                        }
                        Log.d(TAG, "checkImageOnline fail ... r:" + r);
                    }
                });
    }


    /**
     * Resets both online limit counters to zero.
     */
    @Override
    public void clearOnlineLimit() {
        innerCountLimitIndex = 0;
        innerOnlineMathchCount = 0;
    }

    @Override
    public void stopChecking() {
        isStopCheck = true;
    }


    /**
     * Returns null unless the native object is valid, matching isInitOK.
     */
    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        if (contentHandleFeaCtrl == null || contentHandleFeaCtrl.handleImageObj <= 0) {
            return null;
        }
        return contentHandleFeaCtrl;
    }

    /**
     * Counts calls to the four-argument handleContent.
     */
    int index = 0;

    /**
     * Extracts features, searches them, builds a PageSearch and reports it with a verification
     * flag and the feature handle; no result is reported when extraction fails.
     */
    @Override
    public void handleContent(Mat rgba, Mat gray, boolean
            isCheck, String oldContent) {
        handleContentStartTime = System.currentTimeMillis();
        // The base class processes the frame before features are extracted from it.
        handleImg(rgba, gray);
        ImageHandle.saveImage(gray, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "handleContentwrap");
        ImageLogger.logDebugMessage("handleContent");
        index++;
        try {
            Long feaData = handleContent(rgba, gray, false);//这里生成图像特征
            // Null means no control, no object or a native exception; zero or below is treated as
            // failed extraction too.
            if (feaData == null || feaData <= 0) {
                ld("getFeaFromImg fail ...");
                return;
            }
            // seartchImg passes no image, so it relies on the extraction just before it on the
            // same native object.
            int[] ibs = seartchImg(isCheck, "fengmian.png", false);//------调用JNI进行搜索-----

            // isSeries is false while CartoonPlayer is changing books.
            boolean isSeries = !CartoonPlayer.isChangingBook();  //如果换书isseries是false
            // isCheck also serves as the cover flag for the search above; its type label is
            // "fengmian" for covers and "page" for inner pages.
            String type = isCheck ? "fengmian" : "page";
            PageSearch ibPage = PageSearch.newFromIds(ibs, oldContent, PageIndexManager.getInstance().getBookName(), isCheck, isSeries, false, type, null);

            // Verification uses the score and mark of the chosen result; see verifyCheckImgResult
            // for the score threshold.
            cvContentResult.handleResult(ibPage, gray, rgba,
                    verifyCheckImgResult(ibPage.getResult().getScore(), ibPage.getResult().getMark()), feaData);
        } catch (Exception ex) {
            MessageUtils.showToast("检测过程中发生失误" + ex);
            Log.d(TAG, "检测结果失败：" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * 返回图像特征
     */
    protected Long handleContent(Mat rgba, Mat gray, boolean isCheckGlobal) {
        if (contentHandleFeaCtrl == null) {
            msg("handleChangeBook 失败" + ", feaCtrl:" + contentHandleFeaCtrl, TAG);
            return null;
        }
        System.currentTimeMillis();

        long objId = contentHandleFeaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error objId", "handleContent");
            return null;
        }
        msg(" nativeCheckImgForFea " + objId + "    " + gray.getNativeObjAddr() + " isCheckGlobal :" + isCheckGlobal, "handleContent");

        long feaData = 0;
        try {
            // isCheckGlobal is passed for both of the last two native flags.
            feaData = ImageHandle.nativeCheckImgForFea(objId, rgba.getNativeObjAddr(), gray.getNativeObjAddr(), false, false, isCheckGlobal, isCheckGlobal);
        } catch (Exception e) {
            return null;
        }
        msg(" not handle book : " + objId + " feaData " + feaData, "handleContent");
        return feaData;
    }

    /**
     * 内页图片搜索
     */
    public int[] seartchImg(boolean isfengmian, String fileName, boolean isDelHeader) {
        msg("seartchImg: " + "isfengmian " + isfengmian + ";fileName" + fileName + ";isDelHeader" + isDelHeader + ";handleImageObj " + contentHandleFeaCtrl.handleImageObj, "handleContent");
        int[] ibs = new int[0];
        try {
            Log.e("seartchImg  ThreadName==" + Thread.currentThread().getName() + "  ThreadId==" + Thread.currentThread().getId());
            ibs = ImageHandle.nativeCheckImg(contentHandleFeaCtrl.handleImageObj, false, isfengmian, fileName, isDelHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ibs;
    }

    /**
     * True once an online result was accepted in the current round; resetting it allows the next
     * one.
     */
    boolean isChangeMathBook = false;
    /**
     * True while an online request is in flight; checked before new online requests start.
     */
    boolean isNetworkSearching = false;

    /**
     * OCR mode: sends the frame online with the book name and turns the top online match into a
     * single inner-page PageSearch.
     */
    @Override
    public void handleImg4OCR(Mat rgbaTmp, String bookName, String oldIbpagePageName) {
        Log.e("TAGG", "发起ocr  isNetworkSearching==" + isNetworkSearching);
        // Only one online request at a time; while one is in flight this call does nothing.
        if (isNetworkSearching) {
            return;
        }

        Log.d(TAG, "handleImg4OCR");
        ImageHandle.saveImage(rgbaTmp, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "handleContentOCR");
        isChangeMathBook = false;
        checkOnline(0, rgbaTmp, bookName, new BaseMatchHandle.CVChangeResult() {
            @Override
            public void handleResult(String r, double score) {

            }

            @Override
            public void handleResult(List<SearchBookResult.ResultsBean> r, double score) {
                // The score is truncated to an int, so the check passes from 16 upward; for
                // example 15.9 gives 15, which fails.
                MainPageManager.getInstance().getCameraFragment().tt_checkAndSaveImg(rgbaTmp,
                        Double.valueOf(score).intValue(),
                        PageIndexManager.getInstance().getBookName(),
                        r.get(0).info, Double.valueOf(score).intValue() > 15, false);
                // Cleared here as well as at the end of the success callback.
                isNetworkSearching = false;
                List<PageSearch.SearchResult> results = new ArrayList<>();
                PageSearch.SearchResult result = new PageSearch.SearchResult();
                result.setPageName(r.get(0).info);
                result.setScore(Double.valueOf(score).intValue());
                result.bookName = PageIndexManager.getInstance().getBookName();
                results.add(result);
                boolean isSeries = !CartoonPlayer.isChangingBook();
                PageSearch ibPage = PageSearch.newFromResults(results, oldIbpagePageName,
                        PageIndexManager.getInstance().getBookName(), false, isSeries, false, "page", null);
                Log.d(TAG, " book --> " + r + " score --> " + (score + 2));

                // The frame goes in the gray slot with no rgba, and -1 marks that no native
                // features exist for this result.
                cvContentResult.handleResult(ibPage, rgbaTmp, null, Double.valueOf(score).intValue() > 15, -1L);
            }
        });
    }

    /**
     * Writes the message to both the debug log and the image logger.
     */
    private static void ld(String ss) {
        Log.d(TAG, "ld:" + ss);
        ImageLogger.logDebugMessage(ss);
    }



}
