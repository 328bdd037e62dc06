/*
 * Both hooks return the view they are given, so a page is unchanged unless a subclass overrides
 * them.
 */
package com.jaltalor.platform.ui.base.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the audio pages. A page's view goes through attachSwipe before it is shown; a page that
 * closes by a swipe wraps it with createSwipeLayout.
 */
public class BaseFragment extends Fragment {

    protected View attachSwipe(View view) {
        return view;
    }

    protected View createSwipeLayout(View view) {
        return view;
    }
}
