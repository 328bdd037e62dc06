/*
 * Performs one static set-up step: the application is handed to StoragePaths. This must run before
 * anything reads the application from there.
 */
package com.jaltalor.platform.runtime;

import android.app.Application;

import com.jaltalor.platform.util.StoragePaths;

/**
 * The platform's runtime set-up at JaltalorPlatform.init: keeps the application for the
 * platform's paths, toasts and player.
 */
public class PlatformInitializer {

    public static void initialize(Application application) {
        StoragePaths.setApplication(application);
    }
}
