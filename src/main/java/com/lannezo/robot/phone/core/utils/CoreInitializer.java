/*
 * Guards one-time start-up with a volatile flag that only the main thread sets, while the crash
 * handler is installed on whichever thread makes the call.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.os.Looper;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;

/**
 * Starts the engine: the first call on the main thread gives the preferences store and the task
 * engine their context and main-thread handler, then runs the store's init callback. Every call,
 * on any thread, installs the crash handler for that thread.
 */
public class CoreInitializer {
    private static final CoreInitializer instance = new CoreInitializer();
    private volatile boolean started;

    public static CoreInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context == null) return;
        CrashHandler.getInstance().init(context);
        // A call off the main thread returns here without setting started, so a later call on the
        // main thread can still start the engine.
        if (started || Looper.myLooper() != Looper.getMainLooper()) return;
        started = true;
        // The store and the engine are given the application context when there is one, rather
        // than the context passed in.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The store gets its context before the engine, and the callback runs last, once both are
        // ready.
        CoreProvider.getPreferences().init(app);
        Task.engine().init(app);
        Runnable callback = CoreProvider.getPreferences().getCallback();
        if (callback != null) callback.run();
    }

    public boolean isStarted() {
        return started;
    }
}
