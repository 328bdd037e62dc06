/*
 * One method that returns true when the page consumed the back press and false otherwise.
 */
package com.jaltalor.platform.util;

/**
 * A page on the activity helper's stack that handles the back key itself first; true when it did.
 * BackHandler and BackPressHandler are the names the pages implement it by.
 */
public interface BackPressInterceptor {
    boolean onBackPressed();
}
