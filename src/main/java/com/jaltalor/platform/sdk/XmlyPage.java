/*
 * Describes where a result stands among its pages and lets the holder ask for the following page.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

/**
 * One page of a paged result; loadNextPage() asks for the next one through the same callback.
 */
@Keep
public interface XmlyPage {
    int getTotalCount();

    int getTotalPage();

    int getCurrentPage();

    void loadNextPage();
}
