/*
 * Inflates a title-bar layout and keeps its root, background image and title view so a screen can
 * style the bar without repeated lookups.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class BaseHeaderHolder implements ViewHolder {

    private final View rootView;
    public final RelativeLayout titleBarRoot;
    public final ImageView titleBarBg;
    public final CommonTitleView titleView;

    public BaseHeaderHolder(LayoutInflater inflater, int layoutId) {
        // No parent is given, so the caller attaches getView() itself. A missing id leaves the
        // matching field null.
        rootView = inflater.inflate(layoutId, null);
        titleBarRoot = (RelativeLayout) rootView.findViewById(R.id.rl_base_titlebar);
        titleBarBg = (ImageView) rootView.findViewById(R.id.iv_base_titlebar_bg);
        titleView = (CommonTitleView) rootView.findViewById(R.id.tb_base_title);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
