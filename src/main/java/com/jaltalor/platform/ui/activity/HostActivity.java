/*
 * The single callback by which a hosted page asks its activity to close.
 */
package com.jaltalor.platform.ui.activity;

/**
 * An activity that hosts one audio page and closes when that page is finished (a paid order).
 */
public interface HostActivity {
    void onPageFinish();
}
