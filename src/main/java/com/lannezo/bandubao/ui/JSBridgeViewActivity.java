/*
 * Shows a bridge-enabled web page whose URL, title, permission check, back rules and page-callable
 * Java functions all come from a JSBringManger. launch stores the manager in a static field before
 * starting the activity, onCreate reads it, and onDestroy clears it, so the manager must be set
 * before each new instance is created. initWebView configures the BridgeWebView, loads the
 * manager's URL and registers the manager's handlers. The back key and the left icon both go
 * through back, which defers to the manager before walking web history or closing.
 */
package com.lannezo.bandubao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;
import com.lannezo.robot.app.biz.JSBringManger;
import com.lannezo.robot.sdk.phone.audio.IssueDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.List;

public class JSBridgeViewActivity extends BaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set here, so the context should be one that can start an
     * activity in its current task, such as an Activity.
     */
    public static void start(Context context, JSBringManger manager) {
        launch(context, manager, false);
    }

    public static void launch(Context context, JSBringManger manager, boolean isNew) {
        Intent intent = new Intent(context, JSBridgeViewActivity.class);
        if (isNew) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The manager travels through a static field instead of the Intent, so a second launch
        // replaces the manager seen by any instance that is still open.
        JSBridgeViewActivity.manager = manager;
        context.startActivity(intent);
    }

    @Bind(R.id.isBridge_view)
    BridgeWebView jsWebView;

    @Bind(R.id.tv_middle)
    TextView title;

    @Bind(R.id.tv_right)
    TextView right;
    static JSBringManger manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsweb_view);

        // With no manager there is no URL or title to show, so the activity closes at once and
        // skips initWebView and the permission check.
        if (manager == null) {
            Logger.error("JSBringManger", "JSBringManger is null ... check ");
            finish();
            return;
        }
        // The base URL is set before any page loads because back compares the current URL against
        // it to decide between going back and closing.
        TrainCampJSManager.setBaseUrl(UrlConstants.poetryIndexUrl);
        initWebView();
        manager.checkPeission(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.iv_left)
    public void back() {
        if (manager == null) {
            finish();
            return;
        }
        // Navigation happens only inside the runnable given to canGoback, so whether and when the
        // page goes back or closes depends on the manager running it.
        manager.canGoback(new Runnable() {
            @Override
            public void run() {
                // Go back in the web history unless the current page is the base page; otherwise close
                if (jsWebView.canGoBack() && !jsWebView.getUrl()
                        .startsWith(TrainCampJSManager.getBaseUrl())) {
                    jsWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    private void initWebView() {
        title.setText(manager.getTitle());
        manager.setJSBridgeWebView(jsWebView);
        WebSettings webSetting = jsWebView.getSettings();
        initWebSettings(webSetting);
        jsWebView.setDefaultHandler(new DefaultHandler());
        jsWebView.setWebChromeClient(new WebChromeClient());
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(jsWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing this path opens the English evaluation screen instead;
                // returning true keeps the web view from loading it.
                if (url.contains("/bandubao/englishdrill/")){
                    EnglishEvaluatingActivity.start(JSBridgeViewActivity.this, "en.pred.score", url);
                    return true;
                }
                boolean override = false;
                if (manager != null) {
                    override = manager.shouldOverrideUrlLoading(url);
                }
                // True when the manager claims the URL, otherwise the bridge client's own handling
                // decides; with a null manager or a false answer the call always falls through to
                // super.
                return !override ? super.shouldOverrideUrlLoading(view, url) : override;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onDestroy sets the static manager to null, and page callbacks can still arrive
                // afterwards, hence the check.
                if (manager != null) {
                    manager.onPageFinish(url);
                }
                super.onPageFinished(view, url);
            }
        };
        jsWebView.setWebViewClient(webViewClient);
        String url = manager.getWebUrl();
        IssueDialog.bindWxSkipHandler(jsWebView, this);
        jsWebView.loadUrl(url);
        //注册js-java 的函数，供H5页面调用
        List<JSBridgeFuncBean> list = manager.getJSBridgeFunc();
        // Handlers are registered after loadUrl is called; a null or empty list registers nothing.
        if (list != null && !list.isEmpty()) {
            for (JSBridgeFuncBean b : list) {
                Logger.error("JSBringManger", "JSBridge --> func  " + b.FuncName);
                jsWebView.registerHandler(b.FuncName, b.handler);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initWebSettings(WebSettings webSetting) {
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);
        // 是否支持本地存储
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        //是否可以多窗口显示
        webSetting.setSupportMultipleWindows(true);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        // setMixedContentMode exists only from Lollipop on; compatibility mode lets a secure page
        // load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (jsWebView != null) {
            // This runs on every resume, including the first one right after onCreate has started
            // loading the URL.
            jsWebView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the back key, so the default finish does not run and back
            // decides instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsWebView.clearCache(true);
        // With the static field cleared, a new instance started without going through launch finds
        // no manager and closes in onCreate.
        manager = null;
    }
}
