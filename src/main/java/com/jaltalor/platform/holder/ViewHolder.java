/*
 * Lets callers take the root view of any holder without knowing its concrete type.
 */
package com.jaltalor.platform.holder;

import android.view.View;

/**
 * 用于缓存View
 */
public interface ViewHolder {

    View getView();

}
