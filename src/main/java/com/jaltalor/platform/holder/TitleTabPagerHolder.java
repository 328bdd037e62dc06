/*
 * Exposes a title bar, a tab layout and a ViewPager from one inflated layout, resolving each once
 * in the constructor. The holder does not connect the tabs to the pager; that link and the pager's
 * adapter are left to the caller.
 */
package com.jaltalor.platform.holder;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleTabPagerHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;

    public TitleTabPagerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
    }

    @Override
    public View getView() {
        return root;
    }

}
