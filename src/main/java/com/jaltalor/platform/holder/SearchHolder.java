/*
 * Inflates the search screen and caches its eleven views so search code can switch between the
 * history, hot-word and result areas without further lookups. All fields are final and filled in
 * the constructor, so each id must exist with the cast type in the layout passed in.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.TagFlowLayout;
import com.jaltalor.platform.ui.view.CompatStatusBar;

public class SearchHolder implements ViewHolder {

    private final View rootView;
    public final CompatStatusBar compatStatusBar;
    public final EditText keywordEdit;
    public final TextView cancelText;

    public final LinearLayout historyLayout;
    public final LinearLayout hotWordLayout;
    public final TextView refreshHotWordText;
    public final TagFlowLayout tagFlowLayout;
    public final LinearLayout historyTitleLayout;
    public final ImageView clearHistoryIcon;
    public final RecyclerView historyRecyclerView;
    public final FrameLayout searchContentLayout;

    public SearchHolder(LayoutInflater inflater, int layoutId) {
        // Inflated without a parent, and the root is only attached once the caller adds getView().
        rootView = inflater.inflate(layoutId, null);
        compatStatusBar = (CompatStatusBar) rootView.findViewById(R.id.compat_status_bar);
        keywordEdit = (EditText) rootView.findViewById(R.id.et_keyword);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
        // historyLayout and hotWordLayout are separate containers. historyTitleLayout,
        // clearHistoryIcon and historyRecyclerView are looked up from the same root, not from
        // inside historyLayout.
        historyLayout = (LinearLayout) rootView.findViewById(R.id.layout_search_history);
        hotWordLayout = (LinearLayout) rootView.findViewById(R.id.layout_hot_word);
        refreshHotWordText = (TextView) rootView.findViewById(R.id.tv_refresh_hot_word);
        // tagFlowLayout and refreshHotWordText are likewise found on the root, so the layout may
        // nest them anywhere as long as the ids are unique.
        tagFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_flow_layout);
        historyTitleLayout = (LinearLayout) rootView.findViewById(R.id.layout_history_title);
        clearHistoryIcon = (ImageView) rootView.findViewById(R.id.tv_clear_history);
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_history);
        // searchContentLayout is the FrameLayout callers can fill with result content. It is
        // fetched once like the rest.
        searchContentLayout = (FrameLayout) rootView.findViewById(R.id.layout_search_content);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
