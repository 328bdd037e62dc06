/*
 * Gathers the views of a category screen: a title bar, a selector row with tabs and an expand
 * button, a pager, a divider line and a frame for a selection overlay. Everything is looked up
 * once from the inflated root that getView returns.
 */
package com.jaltalor.platform.holder;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.ClickEffectImageView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class ClassifyTabPagerHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final LinearLayout selectLayout;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;//分类ViewPager
    /**
     * This container is found by the select-dialog id; the holder exposes it and adds no content
     * to it.
     */
    public final FrameLayout dialogView;
    public final View line;
    public final ClickEffectImageView expandButton;

    public ClassifyTabPagerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        selectLayout = root.findViewById(R.id.layout_select);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        dialogView = root.findViewById(R.id.layout_select_dialog_view);
        line = root.findViewById(R.id.view_line);
        expandButton = root.findViewById(R.id.iv_expand_classify);
    }

    @Override
    public View getView() {
        return root;
    }

}
