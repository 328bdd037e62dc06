/*
 * Each TaskQueue ties one runnable and its delay to its own main-looper Handler, so start and
 * cancelAll always post to, and remove from, the same queue.
 */
package com.lannezo.robot.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Delayed tasks on the main thread that can be started again and cancelled. */
public class TaskQueues {

    public static TaskQueue create(Runnable runnable, long delayMillis) {
        return new TaskQueue(runnable, delayMillis);
    }

    public static class TaskQueue {
        /**
         * Bound to the main looper, so the task runs on the main thread whichever thread called
         * start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable runnable;
        private final long delayMillis;

        TaskQueue(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }

        /** Runs the task once the delay has passed from now. */
        public void start() {
            // Each call adds another post, so two calls before the delay runs out run the task
            // twice unless cancelAll comes between.
            handler.postDelayed(runnable, delayMillis);
        }

        /**
         * Removes every pending post of this runnable at once, however many start calls queued it.
         */
        public void cancelAll() {
            handler.removeCallbacks(runnable);
        }
    }
}
