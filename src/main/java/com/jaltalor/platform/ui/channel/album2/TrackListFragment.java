/*
 * Builds no arguments of its own: they come from SubjectAudioFragment.newInstance for the same id,
 * title and isCategoryItem, and the temporary fragment made there is dropped.
 */
package com.jaltalor.platform.ui.channel.album2;

import com.jaltalor.platform.ui.album2.SubjectAudioFragment;

/**
 * The page of a track list card (3587): the audios of the subject that the card names, as SubjectAudioFragment
 * lists them.
 */
public class TrackListFragment extends SubjectAudioFragment {

    public static TrackListFragment newInstance(String id, String title, boolean isCategoryItem) {
        TrackListFragment fragment = new TrackListFragment();
        fragment.setArguments(SubjectAudioFragment.newInstance(id, title, isCategoryItem).getArguments());
        return fragment;
    }
}
