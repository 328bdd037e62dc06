/*
 * Uses SubjectLoadingFragment.newInstance only for its argument bundle, so this subclass reads the
 * same id and title keys; the temporary instance is discarded.
 */
package com.jaltalor.platform.ui.channel.album;

import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;

/**
 * The page of an information list card (2562): the subject that the card names, loaded and shown as SubjectLoadingFragment
 * shows every subject.
 */
public class InfoListFragment extends SubjectLoadingFragment {

    public static InfoListFragment newInstance(String id, String title) {
        InfoListFragment fragment = new InfoListFragment();
        fragment.setArguments(SubjectLoadingFragment.newInstance(id, title).getArguments());
        return fragment;
    }
}
