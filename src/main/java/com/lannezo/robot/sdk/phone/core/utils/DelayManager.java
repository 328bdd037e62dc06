/*
 * Keeps one self-rescheduling wrapper per id on a main-looper Handler. The first run comes one
 * interval after addTask, and a wrapper keeps reposting itself only while the map still holds it
 * under its id.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/** Tasks that repeat every interval on the main thread, kept by id until removed. */
public class DelayManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> tasks = new SparseArray<>();
    private final long interval;

    public DelayManager(Context context, long interval) {
        this.interval = interval;
    }

    public void addTask(final Runnable task, final int id) {
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                task.run();
                // This ownership check lets removeTask, or the task itself, end the loop. A
                // wrapper replaced by a later addTask with the same id runs at most once more.
                if (tasks.get(id) == this) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        tasks.put(id, repeat);
        handler.postDelayed(repeat, interval);
    }

    public void removeTask(int id) {
        Runnable task = tasks.get(id);
        if (task != null) {
            handler.removeCallbacks(task);
            tasks.remove(id);
        }
    }

    public void stopAll() {
        for (int i = 0; i < tasks.size(); i++) {
            handler.removeCallbacks(tasks.valueAt(i));
        }
        tasks.clear();
    }
}
