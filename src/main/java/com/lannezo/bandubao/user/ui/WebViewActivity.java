/*
 * Hosts a JavaScript bridge page that is opened with a "url" extra and an optional "title" extra,
 * usually through start. onCreate calls initFromIntent, which sets up the web settings and a web
 * client that screens payment and coupon URLs. It also adds a chrome client that fills an empty
 * title and four bridge handlers, then loads the page through loadPageUrl. The url field and both
 * views are shared by setup, updateTitleAndUrl and Back. Back is the one exit path for the toolbar
 * button, the back key and coupon pages.
 */
package com.lannezo.bandubao.user.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.bandubao.ui.TakeCoverActivity;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.system.ImageJSBean;
import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.sdk.phone.audio.IssueDialog;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    @Bind(R.id.web_view)
    BridgeWebView web_view;
    @Bind(R.id.title)
    TextView tv_middle;
    /**
     * Starting URL from the intent; only initFromIntent assigns it, and updateTitleAndUrl compares
     * against it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initFromIntent();
    }

    private void initFromIntent() {
        // Without a "url" extra nothing is configured and the web view stays blank.
        if (getIntent() != null && getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            // start always puts "title", so this extra is present even when it is null. A null
            // title leaves the text empty, and onReceivedTitle then fills it from the page.
            if (getIntent().hasExtra("title")) {
                tv_middle.setText(getIntent().getStringExtra("title"));
            }
            configureWebSettings(web_view.getSettings());
            BridgeWebViewClient webViewClient = new BridgeWebViewClient(web_view) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "loading url = " + url);
                    // Pay schemes are consumed here, so the web view never tries to load them
                    // itself. Other URLs go through payment handling and then the bridge client's
                    // default routing.
                    if (TrainCampJSManager.handlePayScheme(url, view.getContext())) {
                        return true;
                    }
                    TrainCampJSManager.handlePaymentUrl(url, view.getContext());
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "onPageFinished url = " + url);
                    super.onPageFinished(view, url);
                    TrainCampJSManager.handlePaymentUrl(url, view.getContext());
                    //处理返回url地址判断
                    if (url.contains("couponGroupId=") && url.contains("couponId=")) {
                        Back();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "onPageStarted url = " + url);
                    // The spinner shown by loadPageUrl is hidden as soon as loading starts, not
                    // when it ends. The error callbacks below also hide it.
                    hideLoading();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    hideLoading();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    hideLoading();
                }
            };
            web_view.setWebViewClient(webViewClient);
            web_view.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Only a blank title is replaced, so a title from the intent or from
                    // updateTitleAndUrl takes precedence over the page's own.
                    if (TextUtils.isEmpty(tv_middle.getText().toString().trim())) {
                        tv_middle.setText(title);
                    }
                }
            });
            //HyBridCallback
            web_view.registerHandler("jsIsInstallWx", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.e(TAG, "jsIsInstallWx  data==" + data);
                    if (SchoolSecond2Activity.isWeixinInstalled(WebViewActivity.this)) {
                        // The answer goes back to JavaScript as the string "true" or "false", not
                        // as a boolean.
                        function.onCallBack("true");
                    } else {
                        function.onCallBack("false");
                    }
                }
            });
            //复制到剪切板
            web_view.registerHandler("jsCopyText", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The raw data string is copied as is, and no callback is sent to the page.
                    cm.setText(data);
                    ToastUtil.showShortToast("已复制");

                }
            });
            //保存图片
            web_view.registerHandler("jsSaveImage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Expects JSON whose image field holds Base64 image bytes; data that cannot be
                    // parsed is dropped without a reply.
                    final ImageJSBean imageJSBean = JsonUtils2.fromJsonSafely(data, ImageJSBean.class);
                    if (imageJSBean == null) {
                        return;
                    }
                    Logger.error("jsSaveImage", "onCallBack data==" + imageJSBean.image);
                    try {
                        // Base64 errors and any exception while decoding or saving are caught and
                        // printed, and the page is never told the outcome.
                        byte[] decode = Base64.decode(imageJSBean.image, Base64.DEFAULT);
                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        FileUtils.saveImage(bitmap2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //关闭当前界面
            web_view.registerHandler("jsClosePage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    finish();
                }
            });

            IssueDialog.bindWxSkipHandler(web_view, this);
            loadPageUrl(url);
            BaiduStatHelper.register(web_view);
        }
    }

    /**
     * 跳转其他地址，需要刷新标题，并加载url
     */
    public void updateTitleAndUrl(String newUrl, String title) {
        // The title is set even when the URL is unchanged. The reload is skipped only when newUrl
        // equals the starting URL, because url is never set to newUrl here.
        if (web_view != null) {
            tv_middle.setText(title);
            if (!TextUtils.equals(url, newUrl)) {
                loadPageUrl(newUrl);
            }
        }
    }

    /**
     * The spinner is shown before the connectivity check and hidden again when offline, so the
     * user sees the network error toast instead of an endless load. When online, onPageStarted or
     * an error callback hides it.
     */
    private void loadPageUrl(String url) {
        showLoading();
        if (NetworkMonitor.getInstance().isConnected(WebViewActivity.this)) {
            web_view.loadUrl(url);
        } else {
            hideLoading();
            ToastUtil.showToastRes(R.string.error_net);
        }
    }

    @SuppressLint("NewApi")
    private void configureWebSettings(WebSettings webSettings) {
        // JavaScript must be on for the bridge handlers to be reached. Zoom gestures stay on while
        // the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // From Lollipop on, the web view blocks mixed content by default; compatibility mode lets
        // an HTTPS page load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The checks run in a fixed order. A coupon-page caller gets the current URL back as
     * E-CouponUrl with RESULT_OK. Otherwise an exit URL, a fromType of 9001 or a fromType of
     * takePicRequestCode closes the screen. Otherwise the web history goes back one step, and with
     * no history the screen closes.
     */
    @OnClick(R.id.back)
    public void Back() {
        //判断是否来自优惠券页需要返回优惠码
        if (IntentUtils.isFromCouponPage(this)) {
            Intent intent = getIntent();
            intent.putExtra("E-CouponUrl", web_view.getUrl());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            int fromType = getIntent().getIntExtra("fromType", 0);
            //点击返回按钮时，如果url是关闭页面形式，或者来自特定入口，需要直接关闭界面
            boolean isExitUrl = TrainCampJSManager.handleExitUrl(web_view.getUrl(), web_view.getContext());
            if (isExitUrl
                    || fromType == 9001
                    || fromType == TakeCoverActivity.takePicRequestCode) {
                Log.d(TAG, "will go home");
                finish();
            } else if (web_view != null && web_view.canGoBack()) {
                web_view.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (web_view != null) {
            web_view.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and goes through the same Back decisions as the toolbar
        // button, so it never skips the coupon result or the history steps.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Back();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
