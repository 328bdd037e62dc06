/*
 * Subclasses supply runInBackground and may override onResult; start can be called with any number
 * of arguments, which reach runInBackground as one array.
 */
package com.lannezo.robot.phone.core.utils;

import com.lannezo.robot.phone.core.CoreProvider;

/**
 * Local work off the main thread: start runs runInBackground on the engine's workers and hands
 * its result to onResult on the main thread.
 */
public abstract class LocalAsyncTask {

    protected abstract Object runInBackground(Object[] data);

    protected void onResult(Object result) {
    }

    public void start(final Object... data) {
        CoreProvider.getPreferences().runAsync(new Runnable() {
            @Override
            public void run() {
                // If runInBackground throws, the run ends here and nothing is posted, so onResult
                // is not called for that start.
                final Object result = runInBackground(data);
                CoreProvider.getPreferences().post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
    }
}
