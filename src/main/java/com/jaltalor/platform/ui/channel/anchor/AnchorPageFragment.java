/*
 * Takes its arguments from SubjectLoadingFragment.newInstance, given the id and a null title; the
 * temporary parent instance is dropped.
 */
package com.jaltalor.platform.ui.channel.anchor;

import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;

/**
 * The page of an anchor card (27): the subject that the card names, loaded and shown as SubjectLoadingFragment
 * shows every subject.
 */
public class AnchorPageFragment extends SubjectLoadingFragment {

    public static AnchorPageFragment newInstance(String id) {
        AnchorPageFragment fragment = new AnchorPageFragment();
        fragment.setArguments(SubjectLoadingFragment.newInstance(id, null).getArguments());
        return fragment;
    }
}
