/*
 * Screen that inflates the cartoon book layout and then colors the status bar with a fixed hex
 * color. It adds nothing else to the base activity's behavior.
 */
package com.lannezo.bandubao.cartoonbooks.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.StatusBarUtil;

public class CartoonBookActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_book);
        // The color is applied after setContentView so that the window content already exists.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFDC00"),0);
    }
}
