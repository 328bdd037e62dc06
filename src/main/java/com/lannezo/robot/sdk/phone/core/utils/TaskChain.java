/*
 * Builds a chain of steps and posts each one to a single main-looper Handler shared by all chains.
 * The wrappers that start() posts are tracked in posted, and each removes itself just before its
 * step runs, so cancelAll only ever removes steps still waiting.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed steps on the main thread: newChain(step, delay).then(step, delay)... start() runs each step
 * after its delay, counted from the step before; cancelAll() drops the steps not yet run.
 */
public class TaskChain {

    public static TaskChainBuilder newChain(Runnable first, long delay) {
        return new TaskChainBuilder().then(first, delay);
    }

    public static class TaskChainBuilder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> steps = new ArrayList<>();
        private final List<Long> delays = new ArrayList<>();
        private final List<Runnable> posted = new ArrayList<>();

        public TaskChainBuilder then(Runnable step, long delay) {
            steps.add(step);
            delays.add(delay);
            return this;
        }

        public TaskChainBuilder start() {
            // Clearing earlier posts first means a second start() restarts the chain from zero
            // instead of running every step twice.
            cancelAll();
            long at = 0;
            for (int i = 0; i < steps.size(); i++) {
                // Delays add up: then(a, 100).then(b, 200) runs a at 100 ms and b at 300 ms after
                // start().
                at += delays.get(i);
                final Runnable step = steps.get(i);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        posted.remove(this);
                        step.run();
                    }
                };
                posted.add(run);
                handler.postDelayed(run, at);
            }
            return this;
        }

        public void cancelAll() {
            for (Runnable run : posted) {
                handler.removeCallbacks(run);
            }
            posted.clear();
        }
    }
}
