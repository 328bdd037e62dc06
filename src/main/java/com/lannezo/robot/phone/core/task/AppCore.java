/*
 * Keeps the app context and a Handler bound to the looper of the thread that calls init. It stores
 * the user's phone and encrypted password in SecurePreferences-wrapped preference files. It sends
 * work either to that looper or to a static thread pool shared by every instance. init must run
 * first, because runOnUiThread, postDelayed, removeCallbacks, runAsync and openPrefs all read the
 * context or handler it sets. Preference access goes from getDefaultPrefs to getPrefs to
 * openPrefs, which picks the shared file or a per-user file named from the cached phone.
 */
package com.lannezo.robot.phone.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.lannezo.robot.app.RegCallback;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.utils.CoreInitializer;
import com.lannezo.robot.phone.core.utils.SecurePreferences;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppCore{
    private Context context;
    Handler handler;
    private String phone;

    public String getPhone() {
        // Loads lazily from the shared file. An empty stored value leaves the field empty, so each
        // later call reads preferences again.
        if (TextUtils.isEmpty(this.phone)) {
            this.phone = getDefaultPrefs().getString("sp_user_phone", "");
        }
        return this.phone;
    }
    public void setPhone(String phone) {
        // Null or empty numbers are ignored, so this method cannot clear a stored phone.
        if (!TextUtils.isEmpty(phone)) {
            getDefaultPrefs().edit().putString("sp_user_phone", phone).apply();
            this.phone = phone;
        }
    }

    public void setPassword(String pass) {
        // Only the encrypted form is stored. Null or empty input is ignored, so clearPassword is
        // the only way to erase it.
        if (!TextUtils.isEmpty(pass)) {
            getDefaultPrefs().edit().putString("sp_user_pass", PasswordCipher.encrypt(pass)).apply();
        }
    }
    public void clearPassword() {
        getDefaultPrefs().edit().putString("sp_user_pass", "").apply();
    }
    public String getPassword() {
        String pass = getDefaultPrefs().getString("sp_user_pass", "");
        // Empty values (never set, or cleared) are returned without decrypting, so callers get an
        // empty string.
        return TextUtils.isEmpty(pass) ? pass : PasswordCipher.decrypt(pass);
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named CoreTask #1, CoreTask #2 and so on across the life of the process.
            return new Thread(r, "CoreTask #" + counter.getAndIncrement());
        }

    };
    /**
     * Holds at most 128 waiting tasks. The pool grows past 2 threads toward 4 only once this queue
     * is full. With 4 busy threads and a full queue, execute throws RejectedExecutionException.
     * Threads above the core size exit after 1 second idle.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS, taskQueue, threadFactory);

    public void init(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's looper, so init must run on a
        // thread that has one.
        handler = new Handler();
        CoreInitializer.getInstance().init(context);
    }

    public Context getContext() {
        return this.context;
    }

    public void runOnUiThread(Runnable runnable) {
        // Compares against the main looper's thread. Otherwise the runnable goes to the looper the
        // handler got in init, which is the main one only if init ran there.
        if (Thread.currentThread().equals(this.context.getMainLooper().getThread()))
            runnable.run();
        else
            this.handler.post(runnable);
    }

    public void postDelayed(Runnable task, long delay) {
        this.handler.postDelayed(task, delay);
    }

    public void removeCallbacks(Runnable task) {
        if(task != null)
        {
            this.handler.removeCallbacks(task);
        }

    }

    public void runAsyncDelayed(final Runnable runnable, final long delay) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CoreInitializer.getInstance().init(context);

                    // The sleep runs on a pool worker, so a long delay ties up one of the few
                    // threads. An interrupt during the sleep skips the runnable and only logs it.
                    if (delay > 0L) {
                        Thread.sleep(delay);
                    }
                    runnable.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    SystemLog.logError("engin runAsnyThreadDelay...:" + e);
                }
            }
        };
        executor.execute(r);
    }

    public void runAsync(final Runnable runnable) {
        // From the main thread the work is queued to the pool. From any other thread it runs
        // synchronously on the caller, after that thread's priority is lowered.
        if (Thread.currentThread().equals(this.context.getMainLooper().getThread())) {
            Runnable r = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CoreInitializer.getInstance().init(context);

                    Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());
                    runnable.run();
                }
            };
            executor.execute(r);
        } else {
            // already off the main thread: run in place
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }
    }

    public SharedPreferences getDefaultPrefs() {
        return getPrefs(1);
    }

    public SharedPreferences getPrefs(int type) {

        // Reads the phone field directly, not getPhone, so until getPhone or setPhone fills it
        // every type resolves to the shared file.
        return openPrefs(type, this.phone);
    }

    // type 1, or no user name, uses the shared file; otherwise a per-user file
    private SharedPreferences openPrefs(int type, String name) {
        // For example, phone 555 with type 2 opens txrobot_555, while type 1 opens txrobot
        // whatever the phone is.
        if ((type == 1) || (TextUtils.isEmpty(name)) || (this.context == null)) {
            return new SecurePreferences(context.getSharedPreferences(
                    "txrobot"
                    , Context.MODE_PRIVATE));
        }
        else{
            return new SecurePreferences(this.context.getSharedPreferences("txrobot_" + name, Context.MODE_PRIVATE));
        }
    }

    private Runnable callback;
    private RegCallback listener;

    /**
     * These are plain holders; nothing in this class calls the callback or the listener.
     */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
    public Runnable getCallback(){ return this.callback; }
    public void setListener(RegCallback listener) {
        this.listener = listener;
    }
    public RegCallback getListener(){
        return this.listener;
    }

}
