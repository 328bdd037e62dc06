package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again on the main thread, every interval units (the unit, in
 * milliseconds, is given when the timer is made) until it is stopped.
 */
public class TaskTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int unitMillis;
    private Runnable task;
    private long periodMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (task == null) return;
            task.run();
            handler.postDelayed(this, periodMillis);
        }
    };

    public TaskTimer(Context context, int unitMillis) {
        this.unitMillis = unitMillis;
    }

    public void schedule(Runnable task, int interval) {
        this.task = task;
        resume(interval);
    }

    /** Starts the scheduled task again, every interval units from now. */
    public void resume(int interval) {
        periodMillis = (long) interval * unitMillis;
        handler.removeCallbacks(tick);
        if (task != null) handler.postDelayed(tick, periodMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
