/*
 * Takes the argument bundle that SubjectAudioFragment.newInstance builds from the id, title and
 * isCategoryItem, so the parent reads its usual keys while the page stays a SpecialFragment.
 */
package com.jaltalor.platform.ui.channel.album2;

import com.jaltalor.platform.ui.album2.SubjectAudioFragment;

/**
 * The page of a special card (3586): the audios of the subject that the card names, as SubjectAudioFragment
 * lists them.
 */
public class SpecialFragment extends SubjectAudioFragment {

    public static SpecialFragment newInstance(String id, String title, boolean isCategoryItem) {
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(SubjectAudioFragment.newInstance(id, title, isCategoryItem).getArguments());
        return fragment;
    }
}
