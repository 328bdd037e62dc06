/*
 * Runs a background thread with its own Looper and Handler so callers can queue Runnables on it,
 * with one static center for general tasks and one for business tasks. The thread prepares its
 * looper, builds the handler on it, marks itself ready and releases a latch before it starts
 * looping. The delayed post waits on that latch. The other methods read the handler directly and,
 * when it does not exist yet, only log or fall back to the engine's pool.
 */
package com.lannezo.robot.phone.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.CountDownLatch;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.CrashHandler;
import com.lannezo.logging.Logger;

public class TaskCenter {
    private LooperThread mWorkThread;
    private Handler mHandler;
    private static TaskCenter taskCenter = new TaskCenter();
    private static TaskCenter bizCenter = new TaskCenter();
    private volatile boolean isInit = false;
    private final CountDownLatch mReady = new CountDownLatch(1);

    /**
     * A center is replaced only when its thread has ended without setting isInit.
     */
    public static TaskCenter getTaskCenter() {
        if (taskCenter == null || (!taskCenter.isInit && !taskCenter.mWorkThread.isAlive()))
            taskCenter = new TaskCenter();
        return taskCenter;
    }

    public static TaskCenter getBizCenter() {
        if (bizCenter == null || (!bizCenter.isInit && !bizCenter.mWorkThread.isAlive()))
            bizCenter = new TaskCenter();
        return bizCenter;
    }

    private TaskCenter() {
        init();
    }

    private void init() {
        mWorkThread = new LooperThread();
        mWorkThread.setName("Lannezo_RunnerCenter");
        mWorkThread.start();
    }

    private void initHandle() {
        // Created after Looper.prepare on the worker, so the no-arg constructor binds it to that
        // looper; the TASK_SYNC branch does no work.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == MessageTypeID.TASK_SYNC.taskId) {
                    //todo 业务
                }
            }
        };
    }

    class LooperThread extends Thread {
        public void run() {
            try {
                CrashHandler.getInstance().init(Task.engine().getContext());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Looper.prepare();
                initHandle();
                // isInit is set before the countdown, so a caller released by the latch sees a
                // ready center.
                isInit = true;
                mReady.countDown();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("LooperThread is :" + e);
                isInit = false;
            } finally {
                // Also counts down on failure, so threads waiting in awaitHandler are released and
                // then get a null handler.
                mReady.countDown();
            }
        }
    }

    private Handler awaitHandler() {
        // Skips the wait on the worker itself, since that thread would block on a latch only it
        // can release.
        if (mHandler == null && Thread.currentThread() != mWorkThread) {
            try {
                mReady.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns whatever handler exists, possibly null.
                Thread.currentThread().interrupt();
            }
        }
        return mHandler;
    }

    public void fireTask(MessageTypeID id) {
        if (mHandler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
        } else {
            mHandler.sendEmptyMessage(id.taskId);
        }
    }

    public void remove(Runnable runnable) {
        if (mHandler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
        } else {
            mHandler.removeCallbacks(runnable);
        }
    }

    public void post(Runnable runnable, long delay) {
        Handler handler = awaitHandler();
        if (handler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    public void post(Runnable runnable) {
        if (mHandler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
            // Before the handler exists, the runnable goes to the engine's pool, or runs inline
            // when the caller is off the main thread, instead of being dropped.
            Task.engine().runAsnyThread(runnable);
        } else {
            mHandler.post(runnable);
        }
    }

    public enum MessageTypeID {
        TASK_SYNC(1000);

        private int taskId;

        private MessageTypeID(int id) {
            taskId = id;
        }
    }
}
