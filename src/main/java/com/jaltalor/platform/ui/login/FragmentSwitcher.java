/*
 * Lets a hosting activity swap in another login fragment, optionally adding it to the back stack.
 */
package com.jaltalor.platform.ui.login;

import android.support.v4.app.Fragment;

public interface FragmentSwitcher {
    void replaceFragment(Fragment fragment, boolean addToBackStack);
}
