/*
 * A single shared handler is set per thread. On a crash it logs the exception twice, once through
 * the logger and once as a stack trace through ToastUtils.log, and then passes it on.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;

import com.lannezo.logging.Logger;

/**
 * Catches what the engine's worker threads throw: the exception is logged to the "logError" file
 * and then handed to the handler that was there before. init runs once per thread.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        ToastUtils.init(context);
        Thread thread = Thread.currentThread();
        // A thread that already has this handler is left alone, so repeated init calls on that
        // thread change nothing.
        if (thread.getUncaughtExceptionHandler() == this) return;
        // The process-wide default handler is captured on the first init only and reused for every
        // later thread.
        if (defaultHandler == null) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.errorWithThrowable("crash", "thread " + thread.getName() + " died", ex);
        ToastUtils.log("DocSys", "logError", thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // Without a previous default handler, the crash ends here after being logged.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }
}
