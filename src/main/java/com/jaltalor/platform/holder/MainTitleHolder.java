/*
 * Caches the main screen's skinned title bar, a compat status bar view, a title content row, a
 * view pager, and a frame that roots a fragment content stack. All views come from one inflation
 * done in the constructor, and getView returns that same root for the caller to attach.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinLinearLayout;
import com.jaltalor.platform.ui.view.CompatStatusBar;
import com.jaltalor.platform.ui.widget.IsScrollViewPager;

public class MainTitleHolder implements ViewHolder {

    private final View root;

    public final SkinLinearLayout mainTitle;
    public final CompatStatusBar statusBar;
    public final LinearLayout titleContent;
    public final IsScrollViewPager viewPager;
    public final FrameLayout contentStack;

    public MainTitleHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        mainTitle = root.findViewById(R.id.layout_main_title);
        statusBar = root.findViewById(R.id.compat_status_bar);
        titleContent = root.findViewById(R.id.layout_title_content);
        viewPager = root.findViewById(R.id.viewPager);
        contentStack = root.findViewById(R.id.layout_fragment_content_stack_root);
    }

    @Override
    public View getView() {
        return root;
    }

}
