/*
 * Registers one JVM shutdown hook when the class is first used, and lets callers swap the task
 * that hook runs.
 */
package com.lannezo.robot.sdk.phone.core.utils;

/** Holds the task that frees the camera; it runs when the process shuts down. */
public class RuntimeEnv {
    private static volatile Runnable releaseTask;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // The task is copied once, so the null check and the call see the same task.
                // Setting null clears it.
                Runnable task = releaseTask;
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    public static void setReleaseTask(Runnable task) {
        releaseTask = task;
    }
}
