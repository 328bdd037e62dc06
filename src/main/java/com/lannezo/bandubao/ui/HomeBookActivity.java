/*
 * Shows a web page inside a BridgeWebView and hands that page's JavaScript bridge to
 * CartoonBookJsManager. onCreate first sets up the title bar and builds the manager for the
 * bookshelf address. It then lets the manager claim links ahead of the bridge client and registers
 * every handler the manager lists, all before the first load. Both the start extra and selectTab
 * reach the page through load, which adds an index parameter to the manager's address. Back
 * presses and activity results are passed on to the manager.
 */
package com.lannezo.bandubao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.cartoonbooks.jsmanager.CartoonBookJsManager;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;

/**
 * The bookshelf: the web site's bookshelf page with its bridge (CartoonBookJsManager), opened on the
 * tab that the "index" extra names (a tab number or "bookshelf"); selectTab switches the open screen
 * to another tab.
 */
public class HomeBookActivity extends BaseActivity {

    private BridgeWebView webView;
    private CartoonBookJsManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsweb_view);
        ((TextView) findViewById(R.id.tv_middle)).setText(R.string.home_book_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (BridgeWebView) findViewById(R.id.isBridge_view);
        manager = new CartoonBookJsManager(this, UrlConstants.BandubaoUrls.bookshelfPageUrl);
        // The manager has to hold the web view before its handlers are registered and before
        // anything is loaded into it.
        manager.setJSBridgeWebView(webView);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The manager sees each link first; only links it declines fall through to the
                // bridge client's own handling.
                return manager.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The handlers are registered before load, so the page's first calls already find them.
        for (JSBridgeFuncBean bean : manager.getJSBridgeFunc()) {
            webView.registerHandler(bean.FuncName, bean.handler);
        }
        // The extra is read as a plain Object because it may be a number or a string. With no
        // extras, or with no "index" key, the page opens at 0.
        Object index = getIntent().getExtras() == null ? null : getIntent().getExtras().get("index");
        load(index == null ? 0 : index);
    }

    public void selectTab(int index) {
        load(index);
    }

    private void load(Object index) {
        // The index is added with "&", so the manager's address has to carry a query already; for
        // example, index 2 appends "&index=2".
        webView.loadUrl(manager.getWebUrl() + "&index=" + index);
    }

    @Override
    public void onBackPressed() {
        // Going back is left to the manager, which is handed finish() as a Runnable; this screen
        // never closes itself directly here.
        manager.canGoback(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** The camera and crop screens that the page's calls open answer here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and then the manager gets every result, whatever its request code.
        manager.handleActivityResult(requestCode, resultCode, data);
    }
}
