/*
 * Lazily created singleton that keeps the last dialog it built, so a second show replaces a
 * visible dialog instead of stacking another. The static helpers need no instance.
 * launchMiniProgram builds a WeChat API object and sends a launch request for the release build of
 * the mini program. bindWxSkipHandler registers a JS bridge handler that calls it with the page's
 * path, loads an error page when the launch fails, and answers the page with the outcome.
 */
package com.lannezo.robot.sdk.phone.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.sdk.config.AppConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The dialog shown when a book could not be read: it tells what to check before trying again.
 * Customer service is the WeChat mini program, opened from here.
 */
public class IssueDialog {
    private static IssueDialog instance;
    private Dialog dialog;

    public static synchronized IssueDialog getInstance() {
        if (instance == null) {
            instance = new IssueDialog();
        }
        return instance;
    }

    public void show(Activity activity) {
        // A finishing or missing activity cannot host a window, so nothing is shown and any
        // earlier dialog is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The OK button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sdk_issue_title)
                .setMessage(R.string.sdk_issue_message)
                .setPositiveButton(R.string.sdk_issue_ok, null)
                .create();
        dialog.show();
    }

    /** Opens a page of the customer-service mini program in WeChat; false when WeChat is not there. */
    public static boolean launchMiniProgram(Activity activity, String path) {
        // The third argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.WECHAT_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.WECHAT_MINI_PROGRAM_ID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The result of sendReq is passed back unchanged.
        return api.sendReq(req);
    }

    /**
     * Lets a web page open a page of the mini program (handler "jsSkipWx", data: the page's path);
     * without WeChat the web view shows the page that says so. The page hears "true" or "false".
     */
    public static void bindWxSkipHandler(final BridgeWebView webView, final Activity activity) {
        webView.registerHandler("jsSkipWx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                boolean launched = launchMiniProgram(activity, data);
                if (!launched) {
                    // A false from sendReq also lands here, not only a missing WeChat.
                    webView.loadUrl(UrlConstants.BandubaoUrls.skipWxErrorUrl);
                }
                // A page may call without a callback, so a null function only skips the answer.
                if (function != null) {
                    function.onCallBack(String.valueOf(launched));
                }
            }
        });
    }
}
