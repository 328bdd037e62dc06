/*
 * Lets a page write its back handling as handleBackPressed(); the inherited onBackPressed returns
 * that result unchanged.
 */
package com.jaltalor.platform.util;

/**
 * A page that handles the back key itself first (a classify page closes its open popup); true
 * when it did.
 */
public interface BackPressHandler extends BackPressInterceptor {
    boolean handleBackPressed();

    @Override
    default boolean onBackPressed() {
        return handleBackPressed();
    }
}
