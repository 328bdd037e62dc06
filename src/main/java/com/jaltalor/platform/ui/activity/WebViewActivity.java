/*
 * Opens a WebView under a title bar from the extras set by start: content is a URL or an HTML
 * text, chosen by type. When navigation reaches the payment return prefix, payKey is echoed back
 * on event 7.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * A web page of the audio platform (a card's link, or the cashier of an order). Type 256 loads a
 * URL, 257 shows the given HTML. When the cashier goes on to the payment's return URL, the payment
 * is done: event 7 goes out with the page's key and the page closes.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Matched as a prefix, so any path or query after it also counts as the return.
     */
    static final String PAY_RETURN_URL = "https://success.pay.example/";

    /**
     * Null for pages opened through the three-argument start; event 7 then carries null.
     */
    private String payKey;

    public static void start(Activity activity, String url, String title) {
        // Plain pages: type 256 loads content as a URL, with no pay key.
        start(activity, url, title, 256, null);
    }

    public static void start(Activity activity, String content, String title, int type, String payKey) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("payKey", payKey);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payKey = getIntent().getStringExtra("payKey");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTitleView titleView = new CommonTitleView(this);
        titleView.setActivity(this);
        titleView.setTitle(getIntent().getStringExtra("title"));
        root.addView(titleView);
        WebView webView = new WebView(this);
        // Height 0 with weight 1 gives the WebView all the height the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(PAY_RETURN_URL)) {
                    SdkEventBus.getInstance().post(7, new RxEvent(0, payKey));
                    finish();
                    // Returning true stops the WebView from loading the return page.
                    return true;
                }
                return false;
            }
        });
        String content = getIntent().getStringExtra("content");
        // A missing type counts as 256; only 257 is treated as HTML.
        if (getIntent().getIntExtra("type", 256) == 257) {
            // With a null base URL, relative links in the HTML have no base to resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(content);
        }
    }
}
