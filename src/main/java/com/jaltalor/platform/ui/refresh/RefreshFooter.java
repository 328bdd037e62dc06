/*
 * Footer row for a list that loads more pages, with a looping progress animation and a status
 * message. setState switches between loading (0), hidden (1) and no more data (2), starting or
 * stopping the animation and choosing the text and visibility for each; any other value leaves it
 * unchanged.
 */
package com.jaltalor.platform.ui.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class RefreshFooter extends LinearLayout {

    private TextView messageView;
    private AnimationDrawable progressAnim;
    private ImageView progressView;

    public RefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jaltalor_list_refresh_footer, this);

        messageView = (TextView) findViewById(R.id.msg);
        progressView = (ImageView) findViewById(R.id.iv_progress);
        // The ImageView's drawable must be an AnimationDrawable in the layout, or this cast throws
        // ClassCastException.
        progressAnim = (AnimationDrawable) progressView.getDrawable();
        if (!progressAnim.isRunning()) {
            progressAnim.start();
        }
        // Full width and wrapped height, so the footer spans a list row.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(int state) {
        switch (state) {
            case 1:// 隐藏
                if (progressAnim.isRunning()) {
                    progressAnim.stop();
                }
                // Resets the text to loading while hidden, so the next time it is shown it does
                // not still say there is no more.
                messageView.setText(getContext().getText(R.string.jaltalor_list_loading));
                setVisibility(View.GONE);
                break;

            case 0:// 加载中
                if (!progressAnim.isRunning()) {
                    progressAnim.start();
                }
                // Needed because the no-more state hides the progress image, and loading must show
                // it again.
                progressView.setVisibility(View.VISIBLE);
                messageView.setText(getContext().getText(R.string.jaltalor_list_loading));
                setVisibility(View.VISIBLE);
                break;

            case 2:// 没有更多
                if (progressAnim.isRunning()) {
                    progressAnim.stop();
                }
                messageView.setText(getContext().getText(R.string.jaltalor_list_no_more_loading));
                progressView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;

            default:
        }
    }

    /**
     * 隐藏底部视图
     */
    public void hide() {
        // Only hides the view; unlike setState(1) it leaves the animation and text as they are.
        setVisibility(View.GONE);
    }
}
