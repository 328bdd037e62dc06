/*
 * A clickable text span that draws in the app's blue and, when tapped, opens its url in
 * WebViewActivity with the given title.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.ui.WebViewActivity;

/**
 * TextView 内部点击的链接
 */
public class LinkSpan extends ClickableSpan{

    String title;
    String url;
    Context context;

    public LinkSpan(Context context, String title, String url) {
        this.title = title;
        this.url = url;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and super is not called, so the span gets no underline.
        ds.setColor(context.getResources().getColor(R.color.blue));
    }

    @Override
    public void onClick(View widget) {
        WebViewActivity.start(context,url,title);
    }
}
