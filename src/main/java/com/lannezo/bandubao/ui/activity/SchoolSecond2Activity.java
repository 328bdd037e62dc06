package com.lannezo.bandubao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.List;

/**
 * 在 WebView 中加载传入的 url，处理视频页面的横竖屏与全屏切换以及支付回调。
 */
public class SchoolSecond2Activity extends BaseActivity {
    @Bind(R.id.back) ImageView mBack;
    @Bind(R.id.finish) ImageView mFinish;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.webView) BridgeWebView mWebView;
    @Bind(R.id.fl_video) FrameLayout mLayout;
    @Bind(R.id.linear) LinearLayout mLinear;
    /**
     * Non-null exactly while a full-screen video view is attached to `mLayout`, and
     * `customViewCallback` is set together with it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created in `configureWebSettings` and kept so `onPageStarted` can reinstall it after it is
     * detached on video pages.
     */
    ChromeClient chromeClient;
    String className=SchoolSecond2Activity.class.getName();
    /**
     * Holds the url of the last page that started loading, and stays null until the first page
     * starts.
     */
    String currentUrl;
    /**
     * Holds the intent's "title" extra, used only when the page reports an empty title.
     */
    String pageTitle;
    /**
     * Holds the last hide task scheduled by `showControls`, so that a later tap can cancel it.
     */
    Runnable hideControlsRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_second2);
        // Binding has to come before `setupWebView`, which uses every bound view.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        setupWebView();
    }



    private void setupWebView() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        // Runs before the client is set and the url is loaded, so `chromeClient` exists before
        // `onPageStarted` can reinstall it.
        configureWebSettings(mWebView.getSettings());

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e(className,"url=="+url);
                // Pay links are opened with an ACTION_VIEW intent, and returning true keeps the
                // WebView from loading them itself. If `startActivity` throws, for example because
                // no app handles the scheme, the bridge client's default handling is used instead.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;

                    } catch (Exception ex) {
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(className,"onPageStarted url=="+url);
                currentUrl=url;
                // On video and "pre_" pages, the title and finish button are hidden, the screen is
                // forced to landscape and FLAG_FULLSCREEN is set. The chrome client is also
                // detached, so titles and full-screen callbacks are ignored there; all other pages
                // get the client back and return to portrait with the controls visible.
                if(url.contains("school/video.html")||url.contains("school/pre_")){
                    updateControlsVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullscreen(false);
                    mWebView.setWebChromeClient(null);
                }else{
                    mWebView.setOnClickListener(null);
                    mWebView.setWebChromeClient(chromeClient);
                    updateControlsVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });


        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        BaiduStatHelper.register(mWebView);

        /** 回调 */
        mWebView.registerHandler("jsPaySuccess", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                CoreProvider.getPreferences().setPaySuccess(s);
                finishPage();
            }
        });
        // Answers script with the strings "true" or "false", not booleans.
        mWebView.registerHandler("jsIsInstallWx", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.e(className,"jsIsInstallWx  data=="+s);
                if(isWeixinInstalled(SchoolSecond2Activity.this)){
                    callBackFunction.onCallBack("true");
                }else{
                    callBackFunction.onCallBack("false");
                }
            }
        });
    }

    /**
     * The back button always stays visible and only its icon changes. Any value other than VISIBLE
     * (GONE or INVISIBLE) picks the landscape icon and applies the same visibility to the title
     * and finish button.
     */
    private void updateControlsVisibility(int visibility) {
        if(visibility== View.VISIBLE){
            mBack.setImageResource(R.drawable.back);
        }else{
            mBack.setImageResource(R.drawable.back_land);
        }
        if(mTitle.getVisibility()!=visibility) {
            mTitle.setVisibility(visibility);
        }
        if(mFinish.getVisibility()!=visibility) {
            mFinish.setVisibility(visibility);
        }
    }

    private class ChromeClient extends WebChromeClient{

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e(className,"title=="+title);
            if(!TextUtils.isEmpty(title)){
                mTitle.setText(title);
            }else if(!TextUtils.isEmpty(pageTitle)){
                mTitle.setText(pageTitle);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            //显示自定义View
            super.onShowCustomView(view, callback);
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            hideCustomView();
        }
    }

    /**
     * Linearly scans every installed package (flags 0, so no extra package data) for an exact
     * package-name match, and returns false if the list is null.
     */
    public static boolean isWeixinInstalled(Context context) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                if (p.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void configureWebSettings(WebSettings settings) {
        // Lets video start without a user tap. Pinch zoom is enabled but the on-screen zoom
        // buttons are hidden, and wide viewport with overview mode fits the page to the screen
        // width.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // From API 21 on, mixed-content compatibility mode lets some insecure resources load
        // inside secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        chromeClient=new ChromeClient();
        mWebView.setWebChromeClient(chromeClient);
    }

    /**
     * Packs the url, title and "land" extras that `setupWebView` reads back by the same keys.
     */
    public static void launch(Context context, String url,String title,String land) {
        Intent intent = new Intent(context, SchoolSecond2Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("land", land);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling super, so only Back is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return false;
    }

    private boolean handleBack() {
        // A landscape orientation on a non-video page means a full-screen custom view is up, so
        // Back leaves it; `hideCustomView` does nothing if no view is attached.
        if (currentUrl != null
                &&!currentUrl.contains("school/pre_")
                &&!currentUrl.contains("school/video.html")
                &&getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideCustomView();
        } else {
            // On video pages, the page is asked to pause first. Going back or exiting happens only
            // if script replies "pause"; true is returned at once, before that reply arrives, and
            // any other reply leaves the page where it is.
            if (!TextUtils.isEmpty(currentUrl) && (currentUrl.contains("school/videolists_normal.html")||
                    currentUrl.contains("school/video.html"))) {
                //暂停播放
                mWebView.callHandler("pauseVideoJs", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.e(className,"pauseVideoJs  data=="+data);
                        if(TextUtils.equals(data,"pause")){
                            setFullscreen(true);
                            if (mWebView != null && mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                exit();
                            }

                        }
                    }
                });
            } else if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // False is returned only here, when the WebView has no history to go back to.
                exit();
                return false;
            }
        }
        return true;
    }

    /**
     * 退出页面
     */
    public void exit() {
        // From API 21 on, the activity finishes directly without the `pauseVideoJs` round trip
        // that `finishPage` makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finishPage();
        }
    }

    private void finishPage() {
        // On video pages, the activity closes only once script answers "pause"; any other answer
        // keeps it open.
        if (!TextUtils.isEmpty(currentUrl) && (currentUrl.contains("school/videolists_normal.html")||
                currentUrl.contains("school/video.html"))) {
            //暂停播放
            mWebView.callHandler("pauseVideoJs", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if(TextUtils.equals(data,"pause")){
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // If a view is already showing, the new request is refused by reporting it hidden at once,
        // and the current one is kept.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        mWebView.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        // In full screen, a tap on the player brings back `mLinear` for a short time.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
        mLayout.addView(customView);
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar while the video fills the
        // screen.
        setFullscreen(false);
        // Stored so that `hideCustomView` can tell the WebView when the full-screen view has been
        // removed.
        customViewCallback = callback;
        updateControlsVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void showControls() {
        // The earlier runnable is passed to `removeCallback` before a new one is posted with a
        // 3000 ms delay. That new runnable hides `mLinear` again.
        if (hideControlsRunnable!=null){
            CoreProvider.getPreferences().removeCallback(hideControlsRunnable);
        }
        mLinear.setVisibility(View.VISIBLE);
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                mLinear.setVisibility(View.GONE);
            }
        };
        CoreProvider.getPreferences().postDelayed(hideControlsRunnable,3000L);
    }

    private void hideCustomView() {
        // Makes repeated calls, such as Back in landscape with no video up, do nothing.
        if (customView == null) {
            return;
        }
        setFullscreen(true);
        mLayout.removeView(customView);
        customView = null;
        // The WebView is told the view is gone only after it has been detached and cleared.
        customViewCallback.onCustomViewHidden();
        mLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        updateControlsVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    // enabled 为 true 时清除全屏标志，为 false 时设置全屏标志
    private void setFullscreen(boolean enabled) {
        // Example: false gives FLAG_FULLSCREEN as the value, and true gives 0. The mask limits the
        // change to that single flag.
        int newUiOptions = (enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(newUiOptions, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
