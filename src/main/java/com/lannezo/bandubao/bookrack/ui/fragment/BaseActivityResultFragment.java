/*
 * A two-level hook for activity results: subclasses override handleActivityResult to take over the
 * whole result, or only onResult to keep the default routing.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Fragment of DIYCartoonActivity: the activity forwards its results to the fragment that it
 * shows, which takes them in handleActivityResult or, by default from there, in onResult.
 */
public abstract class BaseActivityResultFragment extends Fragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onResult(requestCode, resultCode, data);
    }

    /**
     * Empty by default, so a result that no subclass handles is dropped.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
    }
}
