/*
 * Declares a single yes-or-no predicate over an Activity.
 */
package com.jaltalor.platform.i.fragment;

import android.app.Activity;

public interface ActivityFilter {

    boolean check(Activity activity);
}
