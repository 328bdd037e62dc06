package com.lannezo.bandubao.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.api.UrlConstants;

/**
 * The bookshelf: the web site's bookshelf page, opened on the tab that the "index" extra names (a
 * tab number or "bookshelf"); selectTab switches the open screen to another tab.
 */
public class HomeBookActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsweb_view);
        ((TextView) findViewById(R.id.tv_middle)).setText(R.string.home_book_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.isBridge_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Object index = getIntent().getExtras() == null ? null : getIntent().getExtras().get("index");
        load(index == null ? 0 : index);
    }

    public void selectTab(int index) {
        load(index);
    }

    private void load(Object index) {
        webView.loadUrl(UrlConstants.BandubaoUrls.bookshelfPageUrl + "&index=" + index);
    }
}
