/*
 * Hosts a bridge web view that loads a fixed books page, passing the stored token and user id as
 * query parameters. onCreate binds the view, applies configureWebSettings, then installs a client
 * that hands the payment URL prefixes checked here to other apps before the page is loaded.
 */
package com.lannezo.bandubao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.utils.Log;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class BorrowActivity extends BaseActivity {

    @Bind(R.id.webView)
    BridgeWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow);
        ButterKnife.bind(this);
        // Settings and client are applied before loadUrl, so the first load already runs with DOM
        // storage, wide viewport and zoom enabled.
        WebSettings settings = mWebView.getSettings();
        configureWebSettings(settings);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAGGGG", "url===" + url);
                // 拦截处理,判断是否唤起支付宝微信等
                if (url.startsWith("alipays:") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Every other URL keeps BridgeWebViewClient's own handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String baseUrl = "https://server.example/web/books/index.html?channel=HUIDU_BABY_AND";
        // Token and user id are read once in onCreate, so a changed login shows only after the
        // activity is recreated.
        String format = baseUrl + "&token=" + CoreProvider.getPreferences().getToken() + "&userid=" + CoreProvider.getPreferences().getUserId();
        Log.e("TAGGGG", "url===" + baseUrl);
        mWebView.loadUrl(format);
    }

    @SuppressLint("NewApi")
    private void configureWebSettings(WebSettings settings) {
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Mixed-content mode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

}
