/*
 * Builds its row in code, a progress bar and a text side by side and centred, and shows or hides
 * them by state. setState is the only place the look changes, and the constructor calls it, so a
 * new footer starts empty in Normal.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.bandubao.R;

/**
 * The footer row of a paged list: loading, the end of the list, or a network error to tap for a
 * reload. Normal and Constant show nothing.
 */
public class LoadFooter extends LinearLayout {

    public enum FooterState {
        Normal, TheEnd, Loading, NetWorkError, Constant
    }

    private FooterState state = FooterState.Normal;
    private final ProgressBar progress;
    private final TextView text;

    public LoadFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 density-independent pixels; at density 2.0 this gives 24 px of padding and a 48 by 48
        // px progress bar.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(pad * 2, pad * 2));
        text = new TextView(context);
        addView(progress);
        addView(text);
        setState(FooterState.Normal);
    }

    /** The footer's text (a list's resident footer shows its own words there). */
    public TextView getmLoadingText() {
        return text;
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        progress.setVisibility(state == FooterState.Loading ? VISIBLE : GONE);
        // Normal and Constant hide the text and leave its words as they were; only Loading, TheEnd
        // and NetWorkError set new words.
        text.setVisibility(state == FooterState.Normal || state == FooterState.Constant ? GONE : VISIBLE);
        if (state == FooterState.Loading) {
            text.setText(R.string.engine_list_loading);
        } else if (state == FooterState.TheEnd) {
            text.setText(R.string.engine_list_end);
        } else if (state == FooterState.NetWorkError) {
            text.setText(R.string.engine_list_network_error);
        }
    }
}
