package com.lannezo.robot.phone.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.CrashHandler;
import com.lannezo.logging.Logger;

public class TaskCenter {
    private LooperThread mWorkThread;
    private Handler mHandler;
    /**
     * Both centers start their looper threads during class loading.
     */
    private static TaskCenter taskCenter = new TaskCenter();
    private static TaskCenter bizCenter = new TaskCenter();
    private boolean isInit = false;

    /**
     * A center whose thread has not yet set isInit is replaced, which starts another thread;
     * isInit is not volatile, so this check can see a stale value.
     */
    public static TaskCenter getTaskCenter() {
        if (taskCenter == null || !taskCenter.isInit)
            taskCenter = new TaskCenter();
        return taskCenter;
    }

    public static TaskCenter getBizCenter() {
        if (bizCenter == null || !bizCenter.isInit)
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

    /**
     * Runs on the looper thread after Looper.prepare, so the handler's messages are handled on
     * that thread.
     */
    private void initHandle() {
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
                // prepare must come before the Handler is created, or the Handler has no looper to
                // bind to.
                Looper.prepare();
                initHandle();
                isInit = true;
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("LooperThread is :" + e);
                // If setup or the loop throws, isInit is cleared and the next getter call builds a
                // new center.
                isInit = false;
            }
        }
    }

    /**
     * Messages sent before the handler exists are dropped with only a log line.
     */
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
        if (mHandler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
        } else {
            mHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Unlike the delayed post, this one does not drop the runnable when there is no handler yet;
     * it runs it through the engine pool instead.
     */
    public void post(Runnable runnable) {
        if (mHandler == null) {
            Logger.error("center", "runner center 's handle is null ... ");
            Task.engine().runAsnyThread(runnable);
        } else {
            mHandler.post(runnable);
        }
    }

    public enum MessageTypeID {
        /**
         * Message code 1000 is what handleMessage checks in msg.what.
         */
        TASK_SYNC(1000);

        private int taskId;

        private MessageTypeID(int id) {
            taskId = id;
        }
    }
}
