/*
 * Shows a web page from the url extra inside a WebView, tagged with query parameters for channel,
 * device serial and user id. The chrome client fills an empty title from the page. The view client
 * closes the screen on one exit URL and, once a page whose URL contains scanResult.html has
 * loaded, hands that page a scanned ISBN or a Base64 JPEG through a JavaScript call.
 * sendScanResult and its callbacks share retryCount to bound repeated hand-offs.
 */
package com.lannezo.bandubao.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.cartoonbooks.bean.ScanBarCodeBean;
import com.lannezo.bandubao.ui.TakeCoverActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.system.ImageJSBean;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.io.ByteArrayOutputStream;

public class WebView2Activity extends BaseActivity {

    /**
     * Found with findViewById in initWebView rather than bound, so it stays null until initWebView
     * runs.
     */
    WebView webView;

    @Bind(R.id.tv_middle)
    TextView tv_middle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);

        initWebView();
    }

    private void applyWebSettings(WebSettings setting1) {
        setting1.setJavaScriptEnabled(true);// 设置支持javascript脚本
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        setting1.setBuiltInZoomControls(true);
        setting1.setDisplayZoomControls(false);
        setting1.setSupportZoom(true);

        setting1.setDomStorageEnabled(true);
        setting1.setDatabaseEnabled(true);
        // Overview mode with a wide viewport lets pages lay out at their declared width and open
        // zoomed out to fit the screen.
        setting1.setLoadWithOverviewMode(true);
        setting1.setPluginState(WebSettings.PluginState.ON);

        setting1.setSupportMultipleWindows(true);
        setting1.setLoadWithOverviewMode(true);
        setting1.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            setting1.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings setting1 = webView.getSettings();
        applyWebSettings(setting1);
        String url = getIntent().getStringExtra("url");
        // With no url extra, no clients are set and nothing loads, leaving the WebView empty.
        if (!TextUtils.isEmpty(url)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Only an empty title is replaced, so a title that is already set stays and
                    // later page titles do not overwrite the first one.
                    if (TextUtils.isEmpty(tv_middle.getText().toString().trim())) {
                        tv_middle.setText(title);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url1, Bitmap favicon) {
                    super.onPageStarted(view, url1, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url1) {
                    super.onPageFinished(view, url1);
                    // Any finished page whose URL contains scanResult.html, reloads included,
                    // triggers sendScanResult.
                    if (url1.contains("scanResult.html")) {
                        sendScanResult();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                    // Returning false lets the WebView load every URL itself; the exit URL closes
                    // the activity but is still passed through.
                    if (url1.endsWith("/bandubao/www.app.example")) {
                        Back();
                    }
                    return false;
                }
            });
            // Adds channel, sn and uid from stored preferences, plus v=1, as a query string that
            // begins with ?.
            url += "?channel=HUIDU_BABY_H5&sn=" + CoreProvider.getPreferences().getSerialNumber() + "&uid="
                    + CoreProvider.getPreferences().getUserId() + "&v=1";
            webView.loadUrl(url);

        }
    }

    @OnClick(R.id.iv_left)
    public void Back() {
        finish();
    }

    // Passes the scanned ISBN or the taken cover picture to the page, retrying once if it returns "null"
    private void sendScanResult() {
        // A missing fromType defaults to 0, which matches neither branch, so nothing is sent.
        int fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 9001) {
            String isbn = getIntent().getStringExtra("isbn");
            ScanBarCodeBean codeBean = new ScanBarCodeBean(isbn);
            final String json = JsonUtils2.toJson(codeBean);
            // The JSON is inlined as the call's argument. evaluateJavascript delivers the
            // function's return value JSON-encoded, so a null or undefined return arrives as the
            // string null.
            webView.evaluateJavascript("javascript:setIsbnFn(" + json + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleValue(value);
                }

                public void handleValue(String value) {
                    if (TextUtils.equals(value, "null")) {
                        // retryCount is an instance field shared by both branches and never reset
                        // in this class, so one retry is allowed per activity instance, not per
                        // call; a second null shows the toast and closes the screen.
                        if (retryCount < 1) {
                            retryCount++;
                            sendScanResult();
                        } else if (TextUtils.equals(value, "null")) {
                            ToastUtil.showShortToast("未识别到结果请重试");
                            finish();
                        }
                    }
                }
            });

        } else if (fromType == TakeCoverActivity.takePicRequestCode) {
            String takePic = getIntent().getStringExtra("takePic");
            if (!TextUtils.isEmpty(takePic)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(takePic);
                // A missing or undecodable file returns silently, without calling the page or
                // retrying.
                if (bitmap == null) {
                    return;
                }
                // Compresses at JPEG quality 100; Base64.DEFAULT then inserts line breaks into the
                // encoded text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                String st = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);


                final ImageJSBean codeBean = new ImageJSBean(st);
                final String json = JsonUtils2.toJson(codeBean);

                webView.evaluateJavascript("javascript:setImageFn(" + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleValue(s);
                    }

                    public void handleValue(String s) {
                        if (TextUtils.equals(s, "null")) {
                            if (retryCount < 1) {
                                retryCount++;
                                sendScanResult();
                            } else if (TextUtils.equals(s, "null")) {
                                ToastUtil.showShortToast("未识别到结果请重试");
                                finish();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Counts null replies from the page across all sendScanResult calls, capping retries at one.
     */
    int retryCount = 0;
}
