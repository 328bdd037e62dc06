/* Stand-in for ExpandableTextView (com.ms.square.android.expandabletextview): a LinearLayout whose
 * child TextView R.id.expandable_text shows at most MAX_COLLAPSED_LINES lines until the child
 * R.id.expand_collapse (or the view) is clicked; no animation. */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Fixed at 8, the library's default. The maxCollapsedLines XML attribute, which the library
     * reads, is ignored here.
     */
    private static final int MAX_COLLAPSED_LINES = 8;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private TextView textView;
    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setMaxLines(MAX_COLLAPSED_LINES);
        View toggle = findViewById(R.id.expand_collapse);
        (toggle != null ? toggle : this).setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Toggles on every click with no height animation. The library also hides the toggle while
        // the text fits within the collapsed lines.
        collapsed = !collapsed;
        textView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        if (listener != null) {
            listener.onExpandStateChanged(textView, !collapsed);
        }
    }
}
