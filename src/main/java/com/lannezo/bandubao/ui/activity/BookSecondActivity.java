/*
 * Shows a JS-bridged web page whose title and URL come from the launching intent. Links are
 * intercepted: trade request numbers are passed to UserManager, and WeChat pay URLs go to the
 * system. The page can call three handlers, which check for WeChat, open a book, or flag a
 * successful payment. The buy button appears only when the finished page URL matches one of the
 * member pages. On leaving, a payment flagged by the page is reported to the caller as result code
 * 11003 with an isPaySuccess extra.
 */
package com.lannezo.bandubao.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.cartoonbooks.jsmanager.CartoonBookJsManager;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class BookSecondActivity extends BaseActivity {

    private String logTag = BookSecondActivity.class.getSimpleName();

    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.finish)
    ImageView mFinish;
    @Bind(R.id.buy)
    ImageView mBuy;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.webView)
    BridgeWebView mWebView;

    /**
     * This is set only by the jsPaySuccess handler and never cleared. finishWithResult reads it.
     */
    boolean paySuccess;
    /**
     * This is the host prefix compared in updateBuyVisibility: release channels use the www prefix
     * and other channels use staging.
     */
    String baseUrl = ChannelUtils.isRelease() ? "https://www" : "https://staging";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_second);
        ButterKnife.bind(this);

        initWebView();
    }

    private void initWebView() {
        // Back goes through onBackPressed, so it steps back through web history before leaving the
        // screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay page is loaded into the same WebView with the stored token and user id
                // in its query string.
                String url = UrlConstants.BandubaoUrls.bandubaoBase + "abcbook/pay.html?channel=HUIDU_BABY_AND&token="
                        + CoreProvider.getPreferences().getToken()
                        + "&userid=" + CoreProvider.getPreferences().getUserId() + "&code=0";
                mWebView.loadUrl(url);
            }
        });
        configWebSettings(mWebView.getSettings());

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // If the URL yields a non-empty request number, it is passed to myYzTrade with a
                // null callback, and then URL handling continues.
                String requestNo = TrainCampJSManager.getRequestNo(s);
                Log.d(logTag, "shouldOverrideUrlLoading s " + s);

                if (!TextUtils.isEmpty(requestNo)) {
                    UserManager.getInstance().myYzTrade(requestNo, null);
                }
                // WeChat pay URLs are handed to the system through ACTION_VIEW. A failure to start
                // the activity, for example when no app handles the scheme, is ignored. Returning
                // true stops the WebView from loading the scheme itself.
                if (s.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // All other URLs go to BridgeWebViewClient, which also handles the bridge's own
                // message URLs.
                return super.shouldOverrideUrlLoading(view, s);
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                Log.d(logTag, "onPageStarted s " + s);
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The buy button is re-evaluated after every finished page using that page's final
                // URL.
                updateBuyVisibility(s);
                Log.d(logTag, "onPageFinished s " + s);
            }
        });

        mWebView.registerHandler("jsIsInstallWx", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                android.util.Log.e(logTag, "jsIsInstallWx  data==" + s);
                // The answer goes back to the page as the string "true" or "false".
                if (SchoolSecond2Activity.isWeixinInstalled((Context) BookSecondActivity.this)) {
                    callBackFunction.onCallBack("true");
                } else {
                    callBackFunction.onCallBack("false");
                }
            }
        });

        mWebView.registerHandler("pushBook", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Only the bookMsg field of the page's JSON is passed on to start reading, and the
                // page receives an empty answer.
                String bookString = CartoonBookJsManager.getJsonString(s, "bookMsg");
                NewCartoonDetailActivity.checkPermissionsAndRead(BookSecondActivity.this, bookString);
                callBackFunction.onCallBack("");
            }
        });

        mWebView.registerHandler("jsPaySuccess", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Only the flag is set, and the page's callback is never invoked.
                paySuccess = true;
            }
        });

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        // A missing or empty extra leaves the layout's title or loads nothing.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        BaiduStatHelper.register(mWebView);
    }

    private void updateBuyVisibility(String url) {
        // These are exact string comparisons, so a URL that differs in any character, such as an
        // added parameter or a trailing slash, hides the button.
        if (TextUtils.equals(url, baseUrl + ".bookshop.example/mobile/index.php?m=member")
                || TextUtils.equals(url, baseUrl + ".bookshop.example/mobile/?m=member")
                || TextUtils.equals(url, baseUrl + ".bookshop.example/mobile/member/index")) {
            mBuy.setVisibility(View.VISIBLE);
        } else {
            mBuy.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void configWebSettings(WebSettings settings) {
        // JavaScript and DOM storage are enabled, and the bridge handlers depend on JavaScript.
        settings.setJavaScriptEnabled(true);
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
        // setMixedContentMode exists only from API 21, which is why the call is guarded here and
        // NewApi is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView's own history is consumed first, and only when it has no earlier page does
        // the screen close.
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finishWithResult();
            }
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // A result is set only after a flagged payment. Otherwise the caller receives the default
        // canceled result with no data.
        if (paySuccess) {
            Intent intent = new Intent();
            intent.putExtra("isPaySuccess", paySuccess);
            setResult(11003, intent);
        }
        finish();
    }
}
