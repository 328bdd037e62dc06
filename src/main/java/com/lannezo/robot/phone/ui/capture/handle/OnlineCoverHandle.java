/*
 * Recognises book covers locally through a BaseMatchHandle loaded with the "my" feature library,
 * and falls back to an online search with the extracted features. The frame variant of handleImg
 * sends features online only every Nth unmatched frame, with N taken from a growing table; the
 * first online hit above the engine's cover score is reported through CVResult and sets
 * isMathBook, which stops frame handling until init or unInit. The native-object variant sends
 * filler books to online confirmation and reports through CVChangeResult. isNetworkSearching keeps
 * online requests from overlapping, and both HTTP callbacks clear it.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.app.biz.DIYFmDbManager;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;

public class OnlineCoverHandle implements CoverChecker {
    private static final String TAG = "OnlineCoverHandle";
    @SuppressLint("SdCardPath") public static final String MYFM_FILE_PATH = DIYFmDbManager.FENGMIAN_FEA;
    @SuppressLint("SdCardPath") public static final String MYFM_FILE_FEAD_PATH = DIYFmDbManager.FENGMIAN_FEAD;
    /**
     * Created in init and nulled by unInit; the frame variant of handleImg calls it directly, so
     * init must come first.
     */
    BaseMatchHandle fastDBMatcher;
    private BaseMatchHandle.CVResult cvResult;
    /**
     * True from the moment a request is sent until taskOk or taskFail runs.
     */
    boolean isNetworkSearching = false;
    /**
     * Copied from the matcher after local extraction; it is what the frame path sends online.
     */
    private byte[] feaData;

    public OnlineCoverHandle(BaseMatchHandle.CVResult cvResult) {
        this.cvResult = cvResult;
    }

    /**
     * Resets throttles and flags, creates the matcher once, and loads the library only when there
     * is no live native handle, so a repeated init reuses the loaded one.
     */
    @Override
    public void init(Context context) {
        Log.d(TAG,"init handle ..");
        clearOnlineLimit();
        isMathBook = false;
        isNetworkSearching = false;
        if (fastDBMatcher == null) {
            fastDBMatcher = new BaseMatchHandle(cvResult);
        }
        if (fastDBMatcher.feaCtrl == null || fastDBMatcher.feaCtrl.handleImageObj <= 0) {
            Log.d(TAG,"init handle ..fastDBMatcher start  ");
            BaseMatchHandle.FeaCtrl fastFeaCtrl =
                    BaseMatchHandle.makeFeaCtrl(context, MYFM_FILE_PATH,
                            MYFM_FILE_FEAD_PATH, BaseMatchHandle.FMMode.my.name(),
                            false, false);
            fastDBMatcher.loadFea(fastFeaCtrl);
            Log.d(TAG,"init handle ..fastDBMatcher end ");
        }
        Log.d(TAG,"init handle .. end ");
    }

    /**
     * Destroys the native object and drops the matcher so the next init rebuilds both; the
     * throttle counters are reset by init, not here.
     */
    @Override
    public void unInit() {
        if (fastDBMatcher != null) {
            Log.d(TAG,"fastDBMatcher unload ");
            fastDBMatcher.unLoad();
            fastDBMatcher = null;
        }
        isMathBook = false;
        isNetworkSearching = false;
        Log.d(TAG,"isMathBook reset "+isMathBook);
    }

    /**
     * Sticky once a cover is accepted locally or online, and only init and unInit clear it.
     */
    boolean isMathBook = false;
    /**
     * Cleared at the start of each native-object call and set by the first online hit, so each
     * call reports at most one CVChangeResult.
     */
    boolean isChangeMathBook = false;

    int coverOnlineMathchCount = 0;
    int coverCountLimitIndex = 0;
    /**
     * Unmatched frames to skip before each online request. The index advances per request and
     * stays on the last entry, e.g. the first request goes at once, and the next needs 1 skipped
     * frame.
     */
    int[] coverCountLimits = {0,1,1,2,2};
    int innerOnlineMathchCount = 0;
    int innerCountLimitIndex = 0;
    /**
     * The same throttle for the native-object variant, with longer gaps that end at 5.
     */
    int[] innerCountLimits = {0,1,2,3,5};
    /**
     * Timeout per attempt index; failed frame-path requests retry with the next index until all
     * five are used, while the native-object path starts at index 3 and does not retry.
     */
    int[] CONNECTOUTTIME  = {2,2,3,5,10};


    @Override
    public void handleImg(Mat mGray, Mat mRGB, byte[] data) {
        if(isMathBook){
            Log.d(TAG,"isMathBook dont handle image");
            return;
        }
        Log.d(TAG,"handleImg ing ...."+coverOnlineMathchCount+"----"+ coverCountLimits[coverCountLimitIndex]);
        long time = System.currentTimeMillis();

        // time serves as the frame's capture time for both local searches.
        boolean isHandle = fastDBMatcher.handleImage(mGray, mRGB, time,false);
        Log.d(TAG,"fastDBMatcher.handleImage: "+isHandle);


        if(fastDBMatcher!= null ) {
            feaData = fastDBMatcher.getFeaData();
        }

        if(fastDBMatcher!= null ) {
            // The search is repeated on the features just extracted, and this second result
            // decides isHandle.
            isHandle = fastDBMatcher.handlePostGetFea(mRGB, time, System.currentTimeMillis(),false);
            Log.d(TAG,"fastDBMatcher.handlePostGetFea: "+isHandle);

        }
        if (!isMathBook) {
            isMathBook = isHandle;
        }

        // Once the skip count reaches the current limit, an online request is allowed, but only
        // when nothing matched locally and features exist.
        if(coverOnlineMathchCount >= coverCountLimits[coverCountLimitIndex]){

            if(isNetworkSearching){
                Log.d(TAG,"checkImageOnline ing ....");
                return ;
            }

            Log.d(TAG,"get online"+isMathBook+" feadata "+feaData);
            if (!isHandle && feaData != null) {
                checkOnline(0);
                coverCountLimitIndex++;
                if(coverCountLimitIndex >=coverCountLimits.length){
                    coverCountLimitIndex = coverCountLimits.length-1;
                }
            }
            // The counter restarts even when no request was sent.
            coverOnlineMathchCount = 0;

        }else {
            // While a request is in flight, frames do not count toward the next limit.
            if(isNetworkSearching){
                return ;
            }
            coverOnlineMathchCount++;
        }
    }

    /**
     * With no CVChangeResult the callbacks take the frame-path branch and use the stored feaData.
     */
    private void checkOnline( int index){
        checkOnline(feaData,index);
    }
    private void checkOnline(byte[] feaByte, int index){
        checkOnline(feaByte,index,null);
    }
    /**
     * An index past the timeout table sends nothing, which ends the retry chain. A hit needs a top
     * result whose score is strictly above the engine's cover score.
     */
    private void checkOnline(byte[] feaByte, int index, BaseMatchHandle.CVChangeResult cvSingleResult){
        if(index < CONNECTOUTTIME.length) {
            Log.d(TAG,"checkOnline....");
            isNetworkSearching = true;
            CameraHelper.useCheckImageOnlineTask().checkImageOnline(feaByte, CONNECTOUTTIME[index],
                    Task.engine().getContext(),
                    new Task.OnHttp<List<ImageInfo>>() {
                @Override
                public void taskOk(String taskId, List<ImageInfo> obj) {
                    Log.d(TAG, "checkImageOnline suc ... r:" + obj);
                    if(cvSingleResult == null) {
                        if (obj != null && !obj.isEmpty() && obj.get(0) != null && obj.get(0).getScore() > Task.engine()
                                .getCoverScore() && cvResult != null) {
                            // Only the first online hit is reported; later ones are ignored until
                            // isMathBook is cleared.
                            if (!isMathBook) {
                                cvResult.handleResult(obj.get(0).getImgName());
                                isMathBook = true;
                            }
                        }
                    }else{
                        if (obj != null && !obj.isEmpty() && obj.get(0) != null && obj.get(0).getScore() > Task.engine()
                                .getCoverScore() &&  cvSingleResult!= null) {
                            if (!isChangeMathBook) {
                                // A hit resets both throttles, so the next miss goes online
                                // immediately.
                                clearOnlineLimit();
                                cvSingleResult.handleResult(obj.get(0).getImgName(),
                                        Float.valueOf(obj.get(0).getScore()).intValue());
                                isChangeMathBook = true;
                            }

                        }

                    }

                    isNetworkSearching = false;

                }

                @Override
                public void taskFail(String taskId, int httpStatus, Object msg) {
                    // The frame path retries with the next timeout and the current feaData; for
                    // example, a failure at index 4 moves to index 5, which sends nothing.
                    isNetworkSearching = false;
                    if(cvSingleResult == null) {
                        checkOnline(index + 1);
                    }
                    Log.d(TAG, "checkImageOnline fail ... r:" + msg);
                }
            });
        }
    }

    /**
     * Searches an existing native image as a cover, using the matcher's index for the name. With a
     * network, filler books always go online; other books are accepted locally when the score is
     * at least the cover score, the name is not empty and verification passes. Anything else falls
     * through to the throttled online request.
     */
    @Override
    public void handleImg(long imgObj, byte[] data, BaseMatchHandle.CVChangeResult cvResult) {
        isChangeMathBook = false;

        if(fastDBMatcher!= null ) {
            int[] rs = ImageHandle.nativeCheckImg(imgObj, false, true, "fengmian");
            long r = -1;
            int score = 0;
            String bookName = "notFindBook";
            if (rs != null && rs.length >= 2) {
                score = rs[1];
                int num = rs[0];
                if (score > 0) {
                    bookName = fastDBMatcher.feaCtrl.searchIndex.getBookNameByIndex(num);
                }
                r = "notFindBook".equals(bookName) ? -1 : ImageHandle.nativeVerifyCheck(imgObj, 0);

            }
            boolean rBool = (r > 0);
            Log.d(TAG,"第二轮fengmian结果："+"score:"+score+";bookNmae:"+bookName+";safe:"+rBool+" result : "+ Arrays.toString(rs));

            // 分册绘本需联网确认
            if (NetTricks.use().isNetWork(Task.engine().getContext()) && SeriesBookFiller.getFiller().isFiller(bookName)) {
                // Filler books need online confirmation; a request already in flight makes this
                // call return without one.
                if(isNetworkSearching){
                    Log.d(TAG,"checkImageOnline ing ....");
                    return ;
                }
                checkOnline(data,3,cvResult);
                return;

            }else {
                // Here the local threshold is inclusive, e.g. a cover score of 40 accepts a
                // verified 40 or 45 and sends 35 on to the throttle below.
                if(score >= Task.engine()
                        .getCoverScore() && !TextUtils.isEmpty(bookName) && rBool){
                    cvResult.handleResult(bookName,score);
                    return;
                }
            }
        }

        // When the matcher is null, the local check is skipped and only this throttled online path
        // runs.
        if(innerOnlineMathchCount >= innerCountLimits[innerCountLimitIndex]){
            if(isNetworkSearching){
                Log.d(TAG,"checkImageOnline ing ....");
                return ;
            }

                checkOnline(data,3,cvResult);

                innerCountLimitIndex++;
                if(innerCountLimitIndex >=innerCountLimits.length){
                    innerCountLimitIndex = innerCountLimits.length-1;
                }
            innerOnlineMathchCount = 0;

        }else {
            if(isNetworkSearching){
                return ;
            }
            innerOnlineMathchCount++;
        }
    }

    /**
     * Resets the counters and indexes of both throttles, but leaves the match and network flags as
     * they are.
     */
    @Override
    public void clearOnlineLimit() {
        Log.d(TAG,"clearOnlineLimit");
        coverOnlineMathchCount = 0;
        coverCountLimitIndex = 0;
        innerCountLimitIndex = 0;
        innerOnlineMathchCount = 0;
    }
}
