/*
 * Listener contract of two no-argument callbacks marking a start and a finish.
 */
package com.jaltalor.platform.util;

public interface PageVisibilityListener {
    void onStart();
    void onFinish();
}
