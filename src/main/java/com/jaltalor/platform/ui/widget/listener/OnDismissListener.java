/*
 * Receives the popup that closed, passed as a plain Object.
 */
package com.jaltalor.platform.ui.widget.listener;

/**
 * A popup closed (by a choice, a tap outside or the back key).
 */
public interface OnDismissListener {
    void onDismiss(Object object);
}
