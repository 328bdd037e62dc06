/*
 * Shared base for managers that drive a JavaScript-bridge WebView. It holds the bridge view and
 * the page URL, and gives most JSBringManger hooks empty or false defaults. It also clears cookies
 * and web storage and handles back navigation. Calls into JavaScript go through callJSFunc, which
 * posts to the preferences' runner; setJSBridgeWebView must have run first, since the posted code
 * uses the view.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.List;

public abstract class BaseJSManager implements JSBringManger {
    protected BridgeWebView mJSwebView = null;

    @Override
    public void setJSBridgeWebView(BridgeWebView webview) {
        // Registers the view with the stats helper only when it is not null; passing null still
        // clears the held view.
        this.mJSwebView = webview;
        if (mJSwebView != null)
            BaiduStatHelper.register(mJSwebView);
    }

    @Override
    public   String getWebUrl() {
        return url;
    }

    public String url;
    public List<JSBridgeFuncBean> funcBeans;

    @Override
    public void setWebViewUrl(String url) {
        this.url = url;
    }


    public void clearCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        // From Lollipop on, cookies are removed and then flushed; on older versions all cookies
        // are removed and then synced through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.removeSessionCookies(null);
            cm.removeAllCookie();
            cm.flush();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cm.removeSessionCookies(null);
            }
            cm.removeAllCookie();
            //异步的 需要sync主动提交数据
            CookieSyncManager.getInstance().sync();
        }
        // Web storage is cleared on every version, after the cookies.
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * 通知JS
     *
     * @param result
     * @param info
     */
    protected void callJSFunc(String result, String info) {
        callJSFunc(result, info, null);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void canGoback(Runnable goback) {
        // Steps one page back in the WebView's history when it can; otherwise it runs goback, and
        // it does nothing if neither is possible.
        if (mJSwebView != null && mJSwebView.canGoBack()) {
            mJSwebView.goBackOrForward(-1);
        } else if (goback != null) {
            goback.run();
        }
    }

    @Override
    public void checkPeission(Runnable check) {

    }

    @Override
    public void reLoad() {

    }

    @Override
    public boolean canReLoad() {
        return false;
    }

    @Override
    public boolean onlongTouch() {
        return false;
    }

    @Override
    public void onPageFinish(String url) {

    }

    protected void callJSFunc(final String result, final String info, final JSBringManger.JSCallBack jsCallBack) {
        CoreProvider.
                getPreferences().post(new Runnable() {
            @Override
            public void run() {
                // A true confirmStatus skips the call. Otherwise the JS handler named by result
                // gets info, and its reply is passed on to jsCallBack when one is given.
                if (!confirmStatus(result, info)) {
                    mJSwebView.callHandler(result, info, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            if (jsCallBack != null)
                                jsCallBack.callBack(data);
                            Log.d("TrainCampManager", "js->Callback:" + data);
                        }
                    });
                }
            }
        });
    }

}
