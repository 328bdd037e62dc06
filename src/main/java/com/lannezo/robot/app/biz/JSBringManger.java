/*
 * Declares what a JS-bridge web page host supplies: the BridgeWebView and URL, title, reload and
 * back handling, permission checks, activity results, page-load and URL-override hooks, and the
 * named handlers to register.
 */
package com.lannezo.robot.app.biz;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.List;

public interface JSBringManger {

    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void setJSBridgeWebView(BridgeWebView webView);

    void checkPeission(Runnable okRunnable);

    interface JSCallBack{
        public void callBack(String data);
    }

    void setWebViewUrl(String url);

    String getWebUrl();

    boolean onlongTouch();
    boolean canReLoad();
    void reLoad();
    /**
     * Each entry pairs a bridge function name with its handler.
     */
    List<JSBridgeFuncBean> getJSBridgeFunc();
    void onPageFinish(String url);
    boolean shouldOverrideUrlLoading(String url);
    boolean confirmStatus(String status, String mBook);
   String getTitle();

    void canGoback(Runnable backRunnable);

}
