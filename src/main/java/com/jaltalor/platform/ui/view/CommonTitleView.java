/*
 * Builds its three children in code: a back button the size of the bar height at the start, a
 * title, and a one-pixel divider at the bottom. A back tap goes to the listener from
 * setBackBtnClickListener if one is set, otherwise to onBackPressed of the activity from
 * setActivity, otherwise nowhere. A TitleConfig, made by createConfig or its aliases, sets the
 * title, alignment and visibility in one call, and setTitleAlpha fades the bar for pages that
 * scroll under a header.
 */
package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * The title bar of the audio pages: a back button (the word 返回), a title and a divider line. A TitleConfig
 * sets it up; setActivity makes the back button go back in that activity.
 */
public class CommonTitleView extends FrameLayout {

    private final TextView backButton;
    private final TextView titleView;
    private final View divider;
    private View.OnClickListener backListener;
    private Activity activity;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = getResources().getDimensionPixelSize(R.dimen.jaltalor_common_title_view_btn_height);
        setMinimumHeight(height);
        setBackgroundColor(0xFFFFFFFF);
        backButton = new TextView(context);
        backButton.setText(R.string.jaltalor_ui_text_back);
        backButton.setTextColor(0xFF333333);
        backButton.setGravity(Gravity.CENTER);
        // Its width is reused later as the title's left margin when the title is start-aligned.
        addView(backButton, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        // A height of 1 here is in pixels, not dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackBtnClickListener(View.OnClickListener listener) {
        this.backListener = listener;
    }

    /**
     * A button at the right end of the bar (subscribe).
     */
    public void addRightView(View view) {
        // Added after the built-in children, so it draws above them; several calls stack their
        // views at the same end position.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Alpha of the bar's background and title, 0 (clear, over a header image) to 255 (opaque).
     */
    public void setTitleAlpha(int alpha) {
        // mutate keeps the alpha change on this view's own background drawable, which is the
        // colour set in the constructor unless replaced.
        getBackground().mutate().setAlpha(alpha);
        // The title and divider take the same level scaled to 0..1, so 128 gives about 0.5; the
        // back button keeps its alpha.
        titleView.setAlpha(alpha / 255f);
        divider.setAlpha(alpha / 255f);
    }

    public void setTitleOpaque(boolean opaque) {
        // The back button is always restored; the title becomes fully opaque only when opaque is
        // true, and false leaves its alpha as it was. The background is untouched.
        backButton.setAlpha(1f);
        if (opaque) titleView.setAlpha(1f);
    }

    public void setTitleConfig(TitleConfig config) {
        setTitle(config.title);
        // The title is centred only when both gravity and titleGravity are 0; a non-zero value in
        // either start-aligns it.
        int gravity = config.gravity == 0 && config.titleGravity == 0 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.gravity = gravity;
        // A start-aligned title is pushed right by the back button's width so the two do not
        // overlap; the margin is set whether or not the button is visible.
        if (gravity != Gravity.CENTER) params.leftMargin = backButton.getLayoutParams().width;
        titleView.setLayoutParams(params);
        divider.setVisibility(config.showDivider ? VISIBLE : GONE);
        // The back button shows only when both showBackButton and showBack are true.
        backButton.setVisibility(config.showBackButton && config.showBack ? VISIBLE : GONE);
        setVisibility(config.visibility);
        // transparent only clears the bar; false does not restore the alpha left by an earlier
        // transparent config.
        if (config.transparent) setTitleAlpha(0);
    }

    public void applyConfig(TitleConfig config) {
        setTitleConfig(config);
    }

    public void setConfig(TitleConfig config) {
        setTitleConfig(config);
    }

    /**
     * The new config starts from the defaults: visible, divider and back button shown, title
     * centred, not transparent.
     */
    public static TitleConfig createConfig(String title) {
        TitleConfig config = new TitleConfig();
        config.title = title;
        return config;
    }

    public static TitleConfig buildConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig newConfig(String title) {
        return createConfig(title);
    }

    public static TitleConfig create(String title) {
        return createConfig(title);
    }

    /**
     * How a title bar looks. Gravity 0 centres the title; visibility is a View visibility.
     */
    public static class TitleConfig {
        public String title;
        public int gravity;
        public int titleGravity;
        public int style;
        public int visibility = View.VISIBLE;
        public boolean showDivider = true;
        public boolean showBackButton = true;
        public boolean showBack = true;
        public boolean transparent;
        /**
         * Visibility of the bar's right-hand action.
         */
        public int actionVisibility = View.GONE;
    }
}
