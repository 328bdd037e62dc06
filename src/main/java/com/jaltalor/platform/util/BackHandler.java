/*
 * Lets a page write its back handling as handleBack(); the inherited onBackPressed returns that
 * result unchanged.
 */
package com.jaltalor.platform.util;

/**
 * A page that handles the back key itself first (the search page goes back from its results to
 * its history); true when it did.
 */
public interface BackHandler extends BackPressInterceptor {
    boolean handleBack();

    @Override
    default boolean onBackPressed() {
        return handleBack();
    }
}
