/*
 * Keeps one self-reposting Runnable per interval in a SparseArray and posts it on a main-looper
 * Handler. schedule, resume, cancel and stop all work through that map, and the map entry decides
 * whether a tick posts itself again.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs tasks again and again on the main thread, each every interval units (the unit, in
 * milliseconds, is given when the timer is made). The interval also names the task: one task per
 * interval, which cancel(interval) ends while the others go on (the reader's time display every
 * 2 units, the recorder's second counter every 1).
 */
public class TaskTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int unitMillis;
    /**
     * Interval to its current tick wrapper; an entry present means that interval is live.
     */
    private final SparseArray<Runnable> ticks = new SparseArray<>();

    public TaskTimer(Context context, int unitMillis) {
        this.unitMillis = unitMillis;
    }

    /** Runs task every interval units from now, in place of the task that interval had. */
    public void schedule(final Runnable task, final int interval) {
        // Drops any earlier task of this interval first, so at most one wrapper per interval is
        // ever posted.
        cancel(interval);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // a task that ends its own interval (the recorder at its time limit) is not run again
                if (ticks.get(interval) == this) handler.postDelayed(this, (long) interval * unitMillis);
            }
        };
        ticks.put(interval, tick);
        // The first run comes one full period after the call: interval 2 with a 500 ms unit first
        // runs after 1000 ms, then every 1000 ms.
        handler.postDelayed(tick, (long) interval * unitMillis);
    }

    /** Starts the task of this interval again, every interval units from now. */
    public void resume(int interval) {
        Runnable tick = ticks.get(interval);
        if (tick == null) return;
        // Removing first keeps the tick from being posted twice; the period count restarts from
        // now.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, (long) interval * unitMillis);
    }

    /** Ends the task of this interval. */
    public void cancel(int interval) {
        Runnable tick = ticks.get(interval);
        if (tick != null) handler.removeCallbacks(tick);
        ticks.remove(interval);
    }

    /** Ends all the tasks. */
    public void stop() {
        for (int i = 0; i < ticks.size(); i++) handler.removeCallbacks(ticks.valueAt(i));
        ticks.clear();
    }
}
