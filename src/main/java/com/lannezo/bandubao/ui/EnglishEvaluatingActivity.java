/*
 * Hosts an English evaluation web page in a JS-bridge WebView and sends the hardware back key, the
 * toolbar back button and system-dialog close broadcasts through one back handler. onCreate reads
 * the "type" and "url" extras and builds the manager for that type, then setupWebView installs the
 * clients, registers bridge handlers and loads the first page. For type "en.pred.score" the passed
 * url is loaded and back is decided natively from the WebView history. For any other type a test
 * URL is built from account data and back is passed to the page through "backSaveJs".
 */
package com.lannezo.bandubao.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.cartoonbooks.jsmanager.EnglishEvaluatManager;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.utils.Log;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.List;

public class EnglishEvaluatingActivity extends BaseActivity {

    @Bind(R.id.webView)
    BridgeWebView mWebView;

    @Bind(R.id.back)
    ImageView mBack;

    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Selects the flow: "en.pred.score" uses the passed-in url and native back logic, anything
     * else uses the built test URL and page-driven back.
     */
    String type;

    /**
     * Created in onCreate before setupWebView runs, which hands it the WebView, refresh layout and
     * this activity and then reads its bridge functions.
     */
    EnglishEvaluatManager helper;

    public SystemDialogReceiver homeReceiver = null;

    /**
     * Set by the receiver after a "homeClose" event and cleared in onResume, which then sends
     * "homeOpen", so each close is answered by one reopen event.
     */
    boolean homeClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_english_evaluating);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        url = intent.getStringExtra("url");

        if (helper == null) {
            helper = new EnglishEvaluatManager(type);
        }
        setupWebView();
    }

    /**
     * The "" initializer runs at construction, so the value from onCreate replaces it; a missing
     * extra leaves null here, not "".
     */
    String url = "";

    private void setupWebView() {
        // The manager receives the views and this activity before checkPeission; the Runnable
        // given there finishes the activity when the manager runs it.
        helper.setJSBridgeWebView(mWebView);
        helper.setRefreshLayout(mSwipeRefreshLayout);
        helper.setEvaluatingActivity(this);
        helper.checkPeission(new Runnable() {
            @Override
            public void run() {
                EnglishEvaluatingActivity.this.finish();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        configureWebSettings(webSettings);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports is copied into the toolbar title.
                mTitle.setText(title);
            }
        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAGGG", "url==" + url);
                if (url.contains("studypoetry/index.html")
                        || url.contains("poetry/index.html")) {
                    EnglishEvaluatingActivity.this.finish();
                    return true;
                }
                if (TrainCampJSManager.handlePayScheme(url, view.getContext())) {
                    return true;
                }
                if (helper != null) {
                    helper.setPullRefresh(false);
                }

                if (url.contains("englishtest/result")) {
                    // The test result page forces portrait orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the spinner started by a pull-to-refresh once the reloaded page has
                // finished.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        List<JSBridgeFuncBean> jsBridgeFunc = helper.getJSBridgeFunc();
        // A null or empty list registers nothing; each non-null bean registers its handler under
        // its FuncName, and null entries are skipped.
        if (jsBridgeFunc != null && !jsBridgeFunc.isEmpty()) {
            for (int i = 0; i < jsBridgeFunc.size(); i++) {
                JSBridgeFuncBean jsBridgeFuncBean = jsBridgeFunc.get(i);
                if (jsBridgeFuncBean != null) {
                    mWebView.registerHandler(jsBridgeFuncBean.FuncName, jsBridgeFuncBean.handler);
                }
            }
        }
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        String babyName = "";
        // babyName stays "" when there is no baby info or its name is empty, which gives an empty
        // "name=" parameter.
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.name)) {
            babyName = babyInfo.name;
        }
        if (TextUtils.equals("en.pred.score", type)) {
            mWebView.loadUrl(url);
        } else {
            // Values are appended as they are, without URL encoding; name "Amy", token "t1" and
            // user id "42" give englishTestUrl +
            // "?name=Amy&channel=HUIDU_BABY_AND&token=t1&userid=42".
            String url = UrlConstants.BandubaoUrls.englishTestUrl
                    + "?name=" + babyName
                    + "&channel=HUIDU_BABY_AND"
                    + "&token=" + CoreProvider.getPreferences().getToken()
                    + "&userid=" + CoreProvider.getPreferences().getUserId();

            mWebView.loadUrl(url);
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the hardware back key, with no event name.
                handleBack("");
            }
        });

        //点击 home 监听
        registerHomeReceiver(this);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the manager's pullRefreshEnabled is set; the layout itself is
                // disabled just below, so a swipe does nothing until it is enabled again.
                if (mWebView != null && helper != null && helper.pullRefreshEnabled) {
                    mWebView.reload();
                }
            }
        });
        mSwipeRefreshLayout.setEnabled(false);
    }

    @SuppressLint("NewApi")
    private void configureWebSettings(WebSettings settings) {
        // Lets page media start without a user tap.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            // Keeps pages loaded over HTTPS from running HTTP scripts; this setting only exists
            // from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before handleBack runs, so a single close produces a single
        // "homeOpen".
        if (homeClosed) {
            homeClosed = false;
            handleBack("homeOpen");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For "en.pred.score" the decision is native: on a drill result page it jumps to the list page
     * in history. On the study page the page gets a veto. Any other page with history goes back,
     * and otherwise the activity closes. For other types only the book player closes directly.
     */
    private void handleBack(String eventName) {

        if (TextUtils.equals("en.pred.score", type)) {
            String url = mWebView.getUrl();
            Log.e("TAGGG", "url==" + url);
            if (mWebView != null && !TextUtils.isEmpty(url)
                    && url.contains("/bandubao/englishdrill/result")) {
                // Scans oldest first and jumps to the first list entry; with 5 entries and the
                // list at index 1 the offset is -(5-2) = -3, which reaches index 1 when the
                // current page is the last entry. If no entry matches, nothing happens.
                WebBackForwardList forwardList = mWebView.copyBackForwardList();
                int count = forwardList.getSize();
                for (int i = 0; i < count; i++) {
                    String furl = forwardList.getItemAtIndex(i).getUrl();
                    String targetUrl = "/bandubao/englishdrill/_lists.html";
                    if (furl.contains(targetUrl)) {
                        mWebView.goBackOrForward(-(count - (i + 1)));
                        return;
                    }
                }
            } else if (mWebView.canGoBack() && !TextUtils.isEmpty(url)
                    && url.contains("/bandubao/englishdrill/studay.html")) {
                // Goes back only when the page's "studayBackJs" handler answers "true"; any other
                // reply leaves the page as it is.
                mWebView.callHandler("studayBackJs", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        if (TextUtils.equals(data, "true")) {
                            mWebView.goBack();
                        }
                    }
                });
            } else if (mWebView.canGoBack() && !TextUtils.isEmpty(url)
                    && !url.contains("/bandubao/englishdrill/pay.html?payid")) {
                // The pay page with a payid query is excluded here, so it falls to the last branch
                // together with an empty URL or no history, and the activity closes.
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())
                    && mWebView.getUrl().contains("views/bookPlayer.html")) {
                finish();
            } else {
                // The event name is "", "homeClose" or "homeOpen"; the page's reply is only
                // logged, so the activity stays open and any navigation is left to the page.
                mWebView.callHandler("backSaveJs", eventName, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.e("TAGGG", data);
                    }
                });
            }
        }
    }

    public static void start(Context context, String type, String url) {
        // Both extras are read in onCreate; url is used only with type "en.pred.score".
        Intent intent = new Intent(context, EnglishEvaluatingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void registerHomeReceiver(Context context) {
        // Each call creates and registers a new receiver and keeps only the newest reference;
        // setupWebView calls it once per onCreate.
        homeReceiver = new SystemDialogReceiver();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeReceiver, homeFilter);
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS also fires for things other than the home key; outside
            // "en.pred.score", each one sends the page a "homeClose" event and marks it for
            // "homeOpen" on resume.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                    && !TextUtils.equals("en.pred.score", type)) {
                handleBack("homeClose");
                // Set after the "homeClose" event so the next onResume sends "homeOpen".
                homeClosed = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeReceiver();
    }

    public void unregisterHomeReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }
}
