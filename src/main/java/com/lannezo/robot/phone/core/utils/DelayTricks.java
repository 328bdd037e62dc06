package com.lannezo.robot.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delayed tasks on the main thread: a task runs its delay after start, each follow task its own
 * delay after the one before it. start again restarts the chain from now; stop cancels it.
 */
public class DelayTricks {

    public static DelayRunner newDelayTask(Runnable task, long delay) {
        return new DelayRunner(task, delay);
    }

    public static class DelayRunner {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> tasks = new ArrayList<>();
        private final List<Long> delays = new ArrayList<>();

        DelayRunner(Runnable task, long delay) {
            addFollowTask(task, delay);
        }

        public DelayRunner addFollowTask(Runnable task, long delay) {
            tasks.add(task);
            delays.add(delay);
            return this;
        }

        public void start() {
            stop();
            long at = 0;
            for (int i = 0; i < tasks.size(); i++) {
                at += delays.get(i);
                handler.postDelayed(tasks.get(i), at);
            }
        }

        public void stop() {
            for (Runnable task : tasks) handler.removeCallbacks(task);
        }
    }
}
