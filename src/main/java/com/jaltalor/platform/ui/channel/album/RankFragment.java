/*
 * Borrows the arguments that SubjectLoadingFragment.newInstance builds from the id and title, so
 * the parent's keys apply while the returned page is a RankFragment.
 */
package com.jaltalor.platform.ui.channel.album;

import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;

/**
 * The page of a rank card (12): the subject that the card names, loaded and shown as SubjectLoadingFragment
 * shows every subject.
 */
public class RankFragment extends SubjectLoadingFragment {

    public static RankFragment newInstance(String id, String title) {
        RankFragment fragment = new RankFragment();
        fragment.setArguments(SubjectLoadingFragment.newInstance(id, title).getArguments());
        return fragment;
    }
}
