/*
 * Callback through which a fragment passes a Uri to its activity.
 */
package com.lannezo.robot.phone.ui.base.interfaces;

import android.net.Uri;

/**
 * 与activity 交互
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
