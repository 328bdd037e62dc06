/*
 * Recognizes a book cover from camera frames, first against a local feature database and then
 * through an online search that is throttled and retried. init loads the "my" feature database
 * into fastDBMatcher through initMatcher. handleImg runs each frame through that matcher and, once
 * the frame counter reaches the current entry of coverCountLimits, sends the frame to checkOnline.
 * The online callback filters the ranked results, reports them to cvResult and sets isMathBook,
 * after which handleImg ignores frames until init or unInit clears it. isNetworkSearching stops
 * handleImg from starting a request while one is pending, and a failed request retries itself with
 * the next timeout from CONNECTOUTTIME.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class OnlineCoverHandle extends BaseChecker {
    private static final String TAG = "OnlineCoverHandle";
    /**
     * Set by init to whatever initMatcher returns, which may have no database loaded. It is null
     * after unInit; handleImg then skips the local match, and the online call is told so through
     * its first argument.
     */
    public BaseMatchHandle fastDBMatcher;
    /**
     * initMatcher creates this matcher once and reuses it; unInit nulls fastDBMatcher but not this
     * field.
     */
    BaseMatchHandle matcher;
    boolean isNetworkSearching = false;
    /**
     * Set once a cover is recognized, locally (handleCover returns 1) or online; while it is true,
     * handleImg ignores frames. Only init and unInit clear it.
     */
    boolean isMathBook = false;
    /**
     * Set by stopChecking. checkOnline then returns before encoding, which also ends a retry
     * chain. init and clearOnlineLimit clear it.
     */
    boolean isStopCheck = false;
    /**
     * Counts frames since the last online request or local match, and is compared with
     * coverCountLimits[coverCountLimitIndex].
     */
    int coverOnlineMathchCount = 0;
    int coverCountLimitIndex = 0;
    /**
     * The first online request goes out at once; later ones need 1, 2, 2 and then always 4 frames
     * counted in between, because the index stops at the last entry. Frames are not counted while
     * a request is pending.
     */
    int coverCountLimits[] = new int[]{0, 1, 2, 2, 4};
    /**
     * Timeout passed for each retry of one online request. A failed request retries with the next
     * entry, and no retry is made after the last entry has been used.
     */
    int CONNECTOUTTIME[] = new int[]{2, 2, 3, 5, 10};
    /**
     * Receives an accepted online match: first the top result's name, then the filtered list. Also
     * passed to each BaseMatchHandle.
     */
    private BaseMatchHandle.CVResult cvResult;
    /**
     * A reused list handed to cvResult, cleared and refilled for each accepted online result.
     */
    List<SearchBookResult.ResultsBean> imgs;

    public OnlineCoverHandle(BaseMatchHandle.CVResult cvResult) {
        this.cvResult = cvResult;
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "init handle ..");
        // Resetting the throttle and flags before loading means a new session sends an online
        // request on its first counted frame.
        clearOnlineLimit();
        isMathBook = false;
        isNetworkSearching = false;
        isStopCheck = false;
        // Only the "my" database is loaded here; if its files are missing, the matcher comes back
        // with nothing loaded.
        fastDBMatcher = initMatcher(context, true);
        Log.d(TAG, "init handle .. end ");

    }

    /**
     * Loads the "my" or the "all" feature database into the matcher, reusing an already loaded native handle.
     */
    private BaseMatchHandle initMatcher(Context context, boolean useMyDb) {
        if (matcher == null) {
            matcher = new BaseMatchHandle(cvResult);
        }
        // A positive native handle means a database is already loaded, so only the file paths are
        // swapped and the features are reloaded in place.
        if (matcher.feaCtrl != null && matcher.feaCtrl.handleImageObj > 0) {
            matcher.feaCtrl.feaFile = useMyDb ? MYFM_FILE_PATH : ALL_FILE_PATH;
            matcher.feaCtrl.feadFile = useMyDb ? MYFM_FILE_FEAD_PATH : ALL_FILE_FEAD_PATH;
            matcher.loadFeadInner(matcher.feaCtrl, true);
        } else {
            Log.d(TAG, "init handle ..matcher start  ");
            // The "my" database is optional: without both of its files the matcher is returned
            // unloaded, and getFeaCtrl then returns null.
            if (useMyDb && (!new File(MYFM_FILE_PATH).exists() || !new File(MYFM_FILE_FEAD_PATH).exists())) {
                return matcher;
            }
            BaseMatchHandle.FeaCtrl ctrl = BaseMatchHandle.makeFeaCtrl(context, useMyDb ? MYFM_FILE_PATH : ALL_FILE_PATH,
                    useMyDb ? MYFM_FILE_FEAD_PATH : ALL_FILE_FEAD_PATH,
                    (useMyDb ? BaseMatchHandle.FMMode.my : BaseMatchHandle.FMMode.all).name(), useMyDb);
            // makeFeaCtrl may leave either path empty; an empty or nonexistent path also returns
            // the matcher unloaded.
            if (TextUtils.isEmpty(ctrl.feaFile) || TextUtils.isEmpty(ctrl.feadFile)) {
                return matcher;
            }
            if (!new File(ctrl.feaFile).exists() || !new File(ctrl.feadFile).exists()) {
                return matcher;
            }
            matcher.loadFea(ctrl, true);
            Log.d(TAG, "init handle ..allDBMatcher end ");
        }
        return matcher;
    }

    @Override
    public void unInit() {
        if (fastDBMatcher != null) {
            Log.d(TAG, "fastDBMatcher unload ");
            // Only the matcher and the two flags are reset here; the throttle counters and
            // isStopCheck wait for init.
            fastDBMatcher.unLoad();
            fastDBMatcher = null;
        }
        isMathBook = false;
        isNetworkSearching = false;
        Log.d(TAG, "isMathBook reset " + isMathBook);
    }

    @Override
    public void handleImg(Mat mat, Mat src) {
        if (isMathBook) {
            Log.d(TAG, "isMathBook dont handle image");
            return;
        }
        super.handleImg(mat, src);
        ImageHandle.saveImage(src, ReadBookOption.getAppFilePath(SdkCore.getInstance().getContext(), "resize") + "onlinewrap");
        Log.d(TAG, "handleImg ing ...." + coverOnlineMathchCount + "----" + coverCountLimits[coverCountLimitIndex]);
        long start = System.currentTimeMillis();
        int type = 0;
        // type stays 0 when there is no matcher, so the frame goes on to the online throttle.
        if (fastDBMatcher != null) {
            type = fastDBMatcher.handleCover(mat, src, start, false);
        }
        Log.d(TAG, "fastDBMatcher.handleImg: " + type);
        // A result of -1 drops the frame without touching the counter.
        if (type == -1) {
            return;
        }
        if (type == 1) {
            isMathBook = true;
        }
        // When the count is reached but a request is pending, the method returns without resetting
        // the count, so the next frame tests again.
        if (coverOnlineMathchCount >= coverCountLimits[coverCountLimitIndex]) {
            if (isNetworkSearching) {
                Log.d(TAG, "checkImageOnline ing ....");
                return;
            }
            Log.d(TAG, "get online" + isMathBook);
            // A local match at this point skips the request but still resets the count below.
            if (!isMathBook) {
                checkOnline(0, src);
                // The index advances as soon as the request is started, even when checkOnline
                // returned early because of isStopCheck or a failed encoding.
                coverCountLimitIndex++;
                if (coverCountLimitIndex >= coverCountLimits.length) {
                    coverCountLimitIndex = coverCountLimits.length - 1;
                }
            }
            coverOnlineMathchCount = 0;
        } else if (!isNetworkSearching) {
            coverOnlineMathchCount++;
        }
    }
    /**
     * tempIndex selects the timeout: 0 when called from handleImg, index + 1 when retrying after a
     * failure.
     */
    private void checkOnline(final int tempIndex, final Mat src) {
        if (isStopCheck){
            Log.d(TAG, "checkOnline...will stop check make feaData to null ");
            return;
        }
        ImageHandle.saveImage(src, ReadBookOption.getAppFilePath(SdkCore.getInstance().getContext(), "resize") + "online");
        byte[] bytes = MatProcessor.toJpegBytes(src);
        if (bytes == null) {
            return;
        }
        // Set only after the early returns, so a stopped or unencodable frame does not block later
        // requests.
        isNetworkSearching = true;
        Log.d(TAG, "tempIndex :" + tempIndex+"  "+this);
        // Clamps to the last entry, so a tempIndex of 7 uses CONNECTOUTTIME[4].
        final int index = tempIndex >= CONNECTOUTTIME.length ? CONNECTOUTTIME.length - 1 : tempIndex;
        Log.d(TAG, "checkOnline....  fastDBMatcher==" + fastDBMatcher);
        if (MainPageManager.getInstance().getMainFragment() != null) {
            MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText, "线上请求发起");
        }
        CameraHelper.useCheckImageOnlineTask().checkImage4FengmianOnline(fastDBMatcher == null, bytes, CONNECTOUTTIME[index], SdkCore.getInstance().getContext(), new SdkCore.TaskCallback<SearchBookResult>() {
            @Override
            public void taskOk(String taskId, SearchBookResult searchBookResult) {
                Log.d(TAG, "checkImage4FengmianOnline suc ... r:" + JsonUtils2.toJson(searchBookResult));
                // The results are used only when check_token_result is "1"; any other value is
                // just shown in the status text.
                if (TextUtils.equals("1", searchBookResult.check_token_result)) {
                    if ((searchBookResult.results != null) && !searchBookResult.results.isEmpty()
                            && searchBookResult.results.get(0) != null) {
                        if (MainPageManager.getInstance().getMainFragment() != null) {
                            MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText, "线上识别结果    bookName==" + searchBookResult.results.get(0).info + "    score==" + searchBookResult.results.get(0).score);
                        }
                    } else {
                        if (MainPageManager.getInstance().getMainFragment() != null) {
                            MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText, "线上识别为空");
                        }
                    }
                    // A result is accepted only if the top score is above the SDK threshold and no
                    // local match has happened while the request was pending.
                    if ((searchBookResult.results != null) && !searchBookResult.results.isEmpty()
                            && (searchBookResult.results.get(0) != null)
                            && (searchBookResult.results.get(0).score>
                            SdkCore.getInstance().getMatchThreshold()) && cvResult != null
                            && !isMathBook) {
                        if (imgs == null) {
                            imgs = new ArrayList<>();
                        }
                        imgs.clear();
                        for (int i = 0; i < searchBookResult.results.size(); i++) {
                            SearchBookResult.ResultsBean result = searchBookResult.results.get(i);
                            // Keeps the results within 9.0 of the top score, the top one included:
                            // with a top score of 80, a 72 is kept and a 71 is dropped.
                            if (result != null && result.score > (searchBookResult.results.get(0).score - 9.0)) {
                                String info = result.info;
                                // Drops everything up to the last "fengmian/", so
                                // "a/fengmian/b.jpg" becomes "b.jpg"; info is changed in place on
                                // the result object.
                                if (!TextUtils.isEmpty(info) && info.contains("fengmian/")) {
                                    String[] split = info.split("fengmian/");
                                    if (split != null && split.length > 0) {
                                        info = split[split.length - 1];
                                    }
                                }
                                result.info = info;
                                imgs.add(result);
                            }
                        }
                        ImageHandle.saveImage(src, ReadBookOption.getAppFilePath(SdkCore.getInstance().getContext(),"resize") +
                                searchBookResult.results.get(0).info +"--"+searchBookResult.results.get(0).getScore()+"--onlineCover");
                        // The top result also went through the loop, so the name reported here is
                        // already stripped.
                        cvResult.handleResult(searchBookResult.results.get(0).info);
                        cvResult.handleResult(imgs);
                        isMathBook = true;
                    }
                } else {
                    if (MainPageManager.getInstance().getMainFragment() != null) {
                        MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText, "线上识别结果    验证有问题==" + searchBookResult.check_token_result);
                    }
                }
                // Cleared after every successful reply, accepted or not, so handleImg can send the
                // next request.
                isNetworkSearching = false;
            }

            @Override
            public void taskFail(String taskId, int code, Object result) {
                if (MainPageManager.getInstance().getMainFragment() != null) {
                    MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().firstText, "线上识别请求失败");
                }
                isNetworkSearching = false;
                // Every failure code except 600 retries right away with the next timeout, until
                // the last timeout entry has been tried. isStopCheck or a null encoding also ends
                // it.
                if (code != 600 && index + 1 < CONNECTOUTTIME.length) {
                    checkOnline(index + 1, src);
                }
                Log.d(TAG, "checkImageOnline fail ... r:" + result);
            }
        });
    }

    @Override
    public void clearOnlineLimit() {
        Log.d(TAG, "clearOnlineLimit");
        // Restarts the throttle at the first entry, so the next frame that reaches the check goes
        // online at once, and lets checkOnline run again.
        coverOnlineMathchCount = 0;
        coverCountLimitIndex = 0;
        isStopCheck = false;
    }

    @Override
    public void stopChecking() {
        isStopCheck = true;
    }

    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        // The feature control is exposed only while its native handle holds a loaded database.
        if (fastDBMatcher != null && fastDBMatcher.feaCtrl != null && fastDBMatcher.feaCtrl.handleImageObj > 0) {
            return fastDBMatcher.feaCtrl;
        }
        return null;
    }
}
