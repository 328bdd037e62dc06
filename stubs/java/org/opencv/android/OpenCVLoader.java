/*
 * Stand-in for OpenCV's Android OpenCVLoader (org.opencv.android, not served for the JVM). The
 * OpenCV library itself comes from the served org.openpnp:opencv artifact, whose native library
 * nu.pattern.OpenCV loads for this machine (Linux x86_64 or ARMv8).
 */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";
    private static boolean loaded;

    /** Loads the OpenCV native library bundled in the jar; false when this machine has none. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** There is no OpenCV Manager app here: the callback hears the result of loading the bundled library. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        // The callback runs before initAsync returns, on the caller's thread, unlike OpenCV's,
        // which reports later.
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
