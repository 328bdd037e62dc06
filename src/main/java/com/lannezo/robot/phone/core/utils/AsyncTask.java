package com.lannezo.robot.phone.core.utils;

/**
 * The engine's background task for local work: android.os.AsyncTask under the engine's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
