/*
 * Sends book images to the search service and passes the parsed results to caller callbacks, all
 * through one shared instance. searchBook fills a SeriesBookCartoonRequest, adds user identity
 * headers and posts it to the "/search/" path. It then checks the SearchBookResult's
 * check_token_result field: any value other than "1" starts an access-token fetch, whose result
 * accessTokenCallback stores in the settings. autoCorrect posts only the image to
 * "/search_all_direction/" with the same identity headers but no token check. Every caller shares
 * the static shouldLimitWidth flag, and the next searchBook call consumes it.
 */
package com.lannezo.robot.sdk.phone.business;

import com.lannezo.robot.sdk.app.api.ApiUrls;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.account.AccessTokenResult;
import com.lannezo.robot.sdk.app.biz.BaseManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.SdkCore.PreTaskCallback;
import com.lannezo.robot.sdk.phone.core.SdkCore.TaskCallback;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.utils.Log;

public class ContentManager2 extends BaseManager {

    /**
     * 为 true 时，下一次搜书请求把图片宽度限制为 800，之后复位
     */
    public static boolean shouldLimitWidth;

    private static final String TAG = "b";
    /**
     * Created eagerly when the class loads. With the private constructor this is the only
     * instance, so every search shares the accessTokenCallback field.
     */
    private static final ContentManager2 INSTANCE = new ContentManager2();

    public static ContentManager2 getInstance() {
        return INSTANCE;
    }

    private ContentManager2() {
        Log.d(TAG, "ContentManager is init......");
    }

    public void searchBook(boolean locate, String imgStr, String titleName, int cameraType, int angle,
                           TaskCallback<SearchBookResult> callback) {
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.bookname = titleName;
        request.finger_flag = cameraType;
        request.setImage(imgStr);
        // The flag is cleared as soon as it is applied, before the request is sent, so exactly one
        // searchBook call gets the 800 cap even if that request later fails.
        if (shouldLimitWidth) {
            request.setMaxwidth(800);
            shouldLimitWidth = false;
        }

        // With locate set, an empty WarpInfo with its default fields is attached; without it the
        // warp info is left unset.
        if (locate) {
            request.setWarp_info(new SeriesBookCartoonRequest.WarpInfo());
        }
        // User-Agent joins the version code and name with no separator, e.g. code 12 and name
        // "1.3" give "Android121.3". u_id is concatenated onto "" to turn the id into a string.
        SdkCore.newDataTask()
                .addHeader("Expect", "")
            .addHeader("u_mode", ChannelUtils.getBuildType())
            .addHeader("u_id", "" + SdkCore.getSettings().getUserId())
            .addHeader("u_token", SdkCore.getSettings().getUserToken())
            .addHeader("User-Agent", "Android" + MessageUtils.getVersionCode(SdkCore.getSettings().getContext()) + MessageUtils
                .getVersionName
                (SdkCore.getSettings().getContext()))
            .post()
            .setPreCallback(new PreTaskCallback<SearchBookResult>() {
                // Hands the parsed result back unchanged, so the token refresh is only a side
                // effect and never changes what the caller receives.
                @Override
                public SearchBookResult taskPreOk(String label, SearchBookResult searchBookResult) {
                    return checkTokenResult(label, searchBookResult);
                }

                public SearchBookResult checkTokenResult(String label, SearchBookResult searchBookResult) {
                    // TextUtils.equals treats a null check_token_result as different from "1", so
                    // a response without that field also triggers a token fetch, and repeated
                    // searches can each start one.
                    if (!TextUtils.equals("1", searchBookResult.check_token_result)) {
                        SdkCore.getAccountManager().getAccessToken(accessTokenCallback);
                    }
                    return searchBookResult;
                }
            })
            .setRequest(request)
            .setResultType(SearchBookResult.class)
            .setUrl(ApiUrls.baseUrl + "/search/")
            .setCallback(callback)
            .submit(angle);
    }

    /**
     * Unlike searchBook, this sends no User-Agent, never checks the token result, and finishes
     * with execute() rather than submit().
     */
    public void autoCorrect(String imgBase64, TaskCallback<AutoCorrectResult> callback) {
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.setImage(imgBase64);
        SdkCore.newDataTask().addHeader("Expect", "")
            .addHeader("u_mode", ChannelUtils.getBuildType())
            .addHeader("u_id", "" + SdkCore.getSettings().getUserId())
            .addHeader("u_token", SdkCore.getSettings().getUserToken())
            .post()
            .setRequest(request)
            .setResultType(AutoCorrectResult.class)
            .setUrl(ApiUrls.baseUrl + "/search_all_direction/")
            .setCallback(callback)
            .execute();
    }

    /**
     * Shared by every searchBook call on the singleton. Only a successful fetch changes the stored
     * token; taskFail does nothing, so the previous token stays in the settings.
     */
    TaskCallback<AccessTokenResult> accessTokenCallback = new TaskCallback<AccessTokenResult>() {
        @Override
        public void taskOk(String label, AccessTokenResult accessTokenResult) {
            saveAccessToken(label, accessTokenResult);
        }

        @Override
        public void taskFail(String label, int code, Object extra) {

        }

        public void saveAccessToken(String label, AccessTokenResult accessTokenResult) {
            // A null result is skipped, leaving the stored token as it was.
            if (accessTokenResult != null) {
                SdkCore.getSettings().setAccessToken(accessTokenResult.access_token);
            }
        }
    };

}
