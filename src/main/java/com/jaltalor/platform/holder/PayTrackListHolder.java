/*
 * Inflates a layout holding an XRecyclerView and a RichTextView intro, looked up once in the
 * constructor. The returned root is detached until the caller adds it.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.RichTextView;

public class PayTrackListHolder implements ViewHolder {

    private final View rootView;
    public final XRecyclerView recyclerView;
    public final RichTextView introRichText;

    public PayTrackListHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        introRichText = (RichTextView) rootView.findViewById(R.id.tv_intro_rich);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
