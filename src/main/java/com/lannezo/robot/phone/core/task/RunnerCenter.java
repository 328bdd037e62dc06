/*
 * Runs posted Runnables one after another on a dedicated background looper thread. There are two
 * independent singletons, a main one and a backup, and each is rebuilt when its thread has ended.
 * The constructor starts a LooperThread, which prepares a Looper and creates the Handler on it, so
 * the handler stays null until that thread gets that far. post sends work to the handler when it
 * exists. Otherwise it falls back to the runAsync of CoreProvider.getPreferences().
 */
package com.lannezo.robot.phone.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CoreInitializer;

public class RunnerCenter {
    private static RunnerCenter instance = new RunnerCenter();
    private static RunnerCenter backupInstance = new RunnerCenter();

    public static synchronized RunnerCenter getInstance() {
        // A new instance is built only when the looper thread of the current one has ended.
        if ((instance == null) || !instance.looperThread.isAlive()) {
            instance = new RunnerCenter();
        }

        return instance;
    }
    public static synchronized RunnerCenter getBackupInstance() {
        // Follows the same rebuild rule as getInstance. It has its own thread, so work posted here
        // does not queue behind the main instance.
        if ((backupInstance == null) || !backupInstance.looperThread.isAlive()) {
            backupInstance = new RunnerCenter();
        }

        return backupInstance;
    }


    public static enum TaskType {
        /**
         * The value 1000 matches the message code checked in initHandler, where that case takes no
         * action.
         */
        TASK_SYNC(1000);

        private int value;

        private TaskType(int value) {
            this.value = value;
        }
    }

    private Handler handler;
    private LooperThread looperThread;
    private boolean ready = false;

    private RunnerCenter() {
        startThread();
    }

    private void startThread() {
        this.looperThread = new LooperThread();
        this.looperThread.setName("Lannezo_RunnerCenter");
        this.looperThread.start();
    }

    private void initHandler() {
        // Called from LooperThread.run after Looper.prepare, so this Handler binds to this
        // instance's own looper and not to the caller's.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        break;
                }
            }
        };
    }

    public void post(Runnable runnable)
    {
        // Covers the window right after construction, before the looper thread has built the
        // handler. It also covers a thread that failed before that point.
        if(this.handler==null)
        {
            Logger.error("center","runner center 's handle is null ... ");
            CoreProvider.getPreferences().runAsync(runnable);
            return ;
        }
        this.handler.post(runnable);
    }

    public void execute(Runnable runnable) {
        post(runnable);
    }

    class LooperThread extends Thread {
        LooperThread() {
        }

        public void run() {
            try {
                CoreInitializer.getInstance().init(CoreProvider.getPreferences().getContext());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                Looper.prepare();
                RunnerCenter.this.initHandler();
                RunnerCenter.this.ready = true;
                // This call blocks for the thread's lifetime. If anything in run throws, the
                // thread ends, isAlive becomes false, and the next getInstance or
                // getBackupInstance builds a replacement.
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                SystemLog.logError("LooperThread is :" + e);
                RunnerCenter.this.ready = false;
            }
        }
    }
}
