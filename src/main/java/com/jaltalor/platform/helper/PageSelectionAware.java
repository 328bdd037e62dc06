/*
 * Two callbacks a pager page implements to learn when it gains or loses selection.
 */
package com.jaltalor.platform.helper;

/**
 * A page of a pager told when it is selected and when another page is.
 */
public interface PageSelectionAware {
    void onPageShown();

    void onPageHidden();
}
