/*
 * Inflates a loading screen with a title view and a FrameLayout that callers can fill with loading
 * or content views. The root from getView is detached until added.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class SubjectLoadingHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final FrameLayout loadingRoot;

    public SubjectLoadingHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        loadingRoot = (FrameLayout) rootView.findViewById(R.id.layout_loading_root);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
