/*
 * Keeps the app context, a Handler and a background thread pool, and stores login and first-use
 * data in SharedPreferences. init must run first, because the handler, the main-thread checks and
 * every preferences read depend on the context it saves. runUIThread posts work to the handler and
 * runAsnyThread sends it to the shared pool. Each of these two runs the command inline when the
 * caller is already on the matching thread. The phone number is read from preferences on demand
 * and cached for later calls.
 */
package com.lannezo.robot.phone.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.utils.CrashHandler;
import com.lannezo.robot.phone.core.utils.EncryptPasswordSharedPreferences;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.logging.Logger;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎与IO 实现类
 */
public class EngineImpl {

    public static final int DB_MODE_USER_DB = 0;
    public static final int DB_MODE_GLOBAL_DB = 1;

    /**
     * Created in init with the no-arg constructor, so it posts to the looper of the thread that
     * called init; that must be the main thread for runUIThread and runUIThreadDelay to reach the
     * UI.
     */
    Handler handler;
    private Context ctx;
    /**
     * In-memory cache of the stored phone number; in mode 0 it also names the per-user preferences
     * file.
     */
    private String uname;

    /**
     * 设置异常退出回调
     */
    private Runnable loginAccountErrorListenr;
    private static final String SP_IS_FIRST_USE = "isFirstUse";
    private static final String SP_USER_PASS = "sp_user_pass";
    private static final String SP_USER_PHONE = "sp_user_phone";
    private static final String SP_IS_FIRST_USE_BY_VERSION = "isFirstUseByVersion";

    public boolean isHasUname() {
        return !TextUtils.isEmpty(getUserPhone());
    }

    public String getUserPhone() {
        // An empty cache forces a fresh read on every call until a non-empty value has been
        // stored.
        if (TextUtils.isEmpty(uname)) {
            uname = getSharedPreferences().getString(SP_USER_PHONE, "");
        }
        return uname;
    }

    public void setUserPhone(String phone) {
        // Empty or null input is ignored, so this cannot clear the number.
        if (!TextUtils.isEmpty(phone)) {
            getSharedPreferences().edit().putString(SP_USER_PHONE, phone).apply();
            uname = phone;
        }
    }

    public void setPassWord(String password) {
        if (!TextUtils.isEmpty(password)) {
            // Stored encrypted through PasswordCipher; empty input is ignored, so clearLoginInfo
            // is the way to blank the password.
            getSharedPreferences().edit().putString(SP_USER_PASS, PasswordCipher.encrypt(password)).apply();
        }
    }

    public void clearLoginInfo() {
        getSharedPreferences().edit().putString(SP_USER_PASS, "").apply();
    }

    public String getPassWord() {
        String password = getSharedPreferences().getString(SP_USER_PASS, "");
        // An empty stored value is returned unchanged instead of being passed to decrypt.
        return TextUtils.isEmpty(password) ? password : PasswordCipher.decrypt(password);
    }

    public void setHasFirtUse() {
        getSharedPreferences().edit().putBoolean(SP_IS_FIRST_USE, false).apply();
    }

    public void resetHasFirtUse() {
        getSharedPreferences().edit().putBoolean(SP_IS_FIRST_USE, true).apply();
    }

    public boolean isFirstUse() {
        return getSharedPreferences().getBoolean(SP_IS_FIRST_USE, true);
    }

    /**
     * Returns true once per version change and records the new version. Example: stored 3 and
     * current 4 gives true and stores 4; the next call compares 4 with 4 and gives false. Without
     * a context nothing is stored and true is returned. The stored default is 1, so a build whose
     * version code is 1 gets false on its very first call.
     */
    public boolean isFirstUseByVersion() {
        boolean isFirstUse = true;
        if (ctx != null) {
            int sv = getSharedPreferences().getInt(SP_IS_FIRST_USE_BY_VERSION, 1);
            int cv = Msg.getVersionCode(ctx);
            if (sv == cv) {
                isFirstUse = false;
            } else {
                getSharedPreferences().edit().putInt(SP_IS_FIRST_USE_BY_VERSION, cv).apply();
            }
        }
        return isFirstUse;
    }


    public void init(Context ctx) {
        this.ctx = ctx;
        handler = new Handler();
        // The crash handler is registered here and again at the start of each pooled task.
        CrashHandler.getInstance().init(ctx);
    }

    public void finish() {
        Logger.debug("engine", "engine is finish...");
    }

    public Context getContext() {
        return ctx;
    }

    public void runUIThread(Runnable runnable) {
        // On the main thread the command finishes before this returns; from any other thread it is
        // queued and runs later.
        if (Thread.currentThread().equals(ctx.getMainLooper().getThread())) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runUIThreadDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void clearDelayUIThread(Runnable runnable) {
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * The pool keeps 2 threads and grows to 4 only after the 128-slot queue is full; extra idle
     * threads end after 1 second. With 4 busy threads and 128 queued tasks, further execute calls
     * throw RejectedExecutionException.
     */
    private static final int S_CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final int KEEP_ALIVE = 1;

    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Thread names count up from "CoreTask #1".
            return new Thread(r, "CoreTask #" + mCount.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(S_CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    /**
     * 延时执行
     */
    public void runAsnyThreadDelay(final Runnable command, final long delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CrashHandler.getInstance().init(ctx);
                    // The sleep holds a pool thread for the whole delay, which leaves fewer
                    // threads for other work; an interrupt skips the command entirely.
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                    command.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    DocSys.logError("engin runAsnyThreadDelay..." + ":" + e);
                }
            }
        };
        sExecutor.execute(runnable);
    }

    public void runAsnyThread(final Runnable command) {
        // Only callers on the main thread are moved to the pool; a call from any other thread runs
        // the command synchronously on that thread.
        if (Thread.currentThread().equals(ctx.getMainLooper().getThread())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CrashHandler.getInstance().init(ctx);
                    // Renames the pool thread with a timestamp, replacing the factory's name for
                    // this and later tasks on that thread.
                    Thread.currentThread().setName("doobaWorker" + System.currentTimeMillis());
                    command.run();
                }
            };
            sExecutor.execute(runnable);
        } else {
            command.run();
        }
    }

    public File getLocalPath() {
        // Android returns null here when external storage is not available.
        return ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    public File LocalStoragePath() {
        if (ctx != null) return ctx.getFilesDir();
        return null;
    }

    public SharedPreferences getSharedPreferences() {
        // Always passes mode 1, so this reads the shared "txrobot" file whichever user is logged
        // in.
        return getSharedPreferencesWithMode(1);
    }

    public SharedPreferences getSharedPreferencesWithMode(int dbmode) {
        return getSharedPreferencesWithMode(dbmode, uname);
    }

    public static final String PREFS_NAME = "txrobot";
    public static final String PREFS_PRE_NAME = "txrobot_";

    private SharedPreferences getSharedPreferencesWithMode(int dbmode, String tel) {
        // The shared file is used for mode 1 or when no phone number is known; otherwise each
        // number gets its own file named by the prefix plus the number.
        if (dbmode == 1 || TextUtils.isEmpty(tel) || ctx == null) {
            return new EncryptPasswordSharedPreferences(ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        } else {
            return new EncryptPasswordSharedPreferences(ctx.getSharedPreferences(PREFS_PRE_NAME + tel, Context.MODE_PRIVATE));
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void regAccountError(Runnable listener) {
        loginAccountErrorListenr = listener;
    }

    public Runnable getLoginAccountErrorListenr() {
        return loginAccountErrorListenr;
    }

}
