/*
 * Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android, not served for the JVM):
 * only the members the reading SDK calls.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        // Only logs a failure, where OpenCV's version shows an error dialog.
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV did not load: " + status);
        }
    }
}
