/*
 * Holds the SDK's process-wide state in static fields that are created when the class loads: one
 * Settings object, a download pool of two threads, a book pool of one thread, and pass-through
 * getters for the account and content managers. The instance methods of SdkCore only forward to
 * Settings. Settings posts work either to a Handler on the main looper or to one background
 * HandlerThread that it starts on first use. Settings stores each value in SharedPreferences under
 * a fixed key, and several setters and getters share a key under different names. Getters fall
 * back to their defaults while prefs is still null, but every setter goes through put, which calls
 * prefs.edit() and so needs init to have run first.
 */
package com.lannezo.robot.sdk.phone.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Build;

import com.lannezo.robot.sdk.app.biz.AccountManager;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.interfac.LogInfoListener;
import com.lannezo.robot.sdk.phone.business.ContentManager2;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reading SDK's core: its settings (kept in the SharedPreferences file "sdk_settings"), the main
 * and background threads, and the factories of its network tasks. The app hands it its Context
 * through getSettings().init(context) before any other SDK class is used.
 */
public class SdkCore {

    private static final SdkCore instance = new SdkCore();
    private static final Settings settings = new Settings();
    /**
     * Two threads, so at most two downloads run at once; further tasks wait in the pool's
     * unbounded queue.
     */
    private static final Tasks downloadTasks = new Tasks(2);
    /**
     * One thread, so book jobs run one after another in the order they were submitted.
     */
    private static final Tasks bookTasks = new Tasks(1);

    public static SdkCore getInstance() {
        return instance;
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Each call builds a new NetTask; nothing here keeps or reuses it.
     */
    public static NetTask newDataTask() {
        return new NetTask();
    }

    public static Tasks getDownloadTasks() {
        return downloadTasks;
    }

    public static Tasks getBookTasks() {
        return bookTasks;
    }

    /**
     * This getter and getUploadService return the same singleton as getInstance, so callers reach
     * the uploader factories below through it.
     */
    public static SdkCore getAppUtils() {
        return instance;
    }

    public static SdkCore getUploadService() {
        return instance;
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public static ContentManager2 getBusinessManager() {
        return ContentManager2.getInstance();
    }

    /** The version code of the app, written into the names of uploaded logs ("_vcode_"). */
    public static int getCachedHouseMinutes() {
        // Reads through the Context that Settings.init stored, so it depends on init having run.
        return MessageUtils.getVersionCode(settings.getContext());
    }

    /** An uploader ready for upload() (its upload manager made by init()). */
    public QiniuUploader createUploader() {
        // Differs from newUploadTask only by the init() call, which newUploadTask leaves to its
        // caller.
        return QiniuUploader.create().init();
    }

    public QiniuUploader newUploadTask() {
        return QiniuUploader.create();
    }

    public Context getContext() {
        return settings.getContext();
    }

    /**
     * Always queues on the main looper, even when called from the main thread; runOnUiThread below
     * runs inline in that case instead.
     */
    public void post(Runnable runnable) {
        settings.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        settings.postDelayed(runnable, delay);
    }

    public void runOnUiThread(Runnable runnable) {
        settings.runOnUiThread(runnable);
    }

    /**
     * Goes to the single background HandlerThread of Settings, not to the Tasks pools, so these
     * runnables run one at a time in posting order.
     */
    public void postBackground(Runnable runnable) {
        settings.runInBackground(runnable);
    }

    /** Reading cards (download mode) rather than books. */
    public boolean isDownloadMode() {
        // Any other stored value means book mode, and so does the default 0 when the value is
        // unset or init has not run.
        return settings.getStartMode() == 1;
    }

    /**
     * Uses the cover score, not the content score; it is 15 when never set.
     */
    public int getMatchThreshold() {
        return settings.getCoverScore();
    }

    /** A pool of worker threads that the SDK's downloads and book jobs run on. */
    public static class Tasks {
        private final ExecutorService executor;

        Tasks(int threads) {
            executor = Executors.newFixedThreadPool(threads);
        }

        /**
         * execute and post do the same thing: both hand the runnable to the pool, and it runs on
         * whichever pool thread is free next.
         */
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        public void post(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    public interface TaskCallback<T> {
        void taskOk(String url, T result);

        void taskFail(String url, int errCode, Object err);
    }

    /** Sees (and may replace) a parsed result before the TaskCallback gets it. */
    public interface PreTaskCallback<T> {
        T taskPreOk(String taskName, T result);
    }

    /** Like TaskCallback, with the request that was sent. */
    public interface TaskResultCallback<R, T> {
        void taskOk(String msg, R request, T data);

        void taskFail(String msg, R request, int errorCode, Object data);
    }

    public interface ProgressListener {
        void progress(String name, int percent, int total);
    }

    public interface DownloadProgressListener {
        void progress(String url, int percent, int total);
    }

    public interface StepCallback {
        void onProgress(String name, int percent, int total);
    }

    /**
     * The SDK's settings, kept in SharedPreferences, with the threads that the SDK posts its work to.
     */
    public static class Settings {
        private Context context;
        /**
         * Null until init; the private getters check for that and return their defaults.
         */
        private SharedPreferences prefs;
        /**
         * Written by the lifecycle callbacks that init registers, which Android calls on the main
         * thread.
         */
        private Activity activity;
        /**
         * Bound to the main looper when Settings is built at class load, so posts from any thread
         * run on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Created on first use by background(), which is synchronized.
         */
        private Handler backgroundHandler;
        private Runnable unauthorizedCallback;
        private LogInfoListener logInfoListener;
        /** Cleared by the app at each login; nothing in the SDK reads them. */
        public long lastSyncTime;
        public long timestamp;

        /** Takes the application's Context; must come before any other SDK call. */
        public void init(Context ctx) {
            // Prefers the application Context so that a passed Activity is not the one kept; falls
            // back to ctx itself when getApplicationContext returns null.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            prefs = context.getSharedPreferences("sdk_settings", Context.MODE_PRIVATE);
            // Activity tracking needs an Application; if init kept some other Context, activity
            // stays null.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Created and resumed both set the field, so the later of the two wins;
                    // started, paused and stopped leave it alone.
                    public void onActivityCreated(Activity a, Bundle b) { activity = a; }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityResumed(Activity a) { activity = a; }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    // Clears the field only when the destroyed activity is the one held. For
                    // example, A resumed and then B created makes it B, and destroying A
                    // afterwards keeps B.
                    public void onActivityDestroyed(Activity a) { if (activity == a) activity = null; }
                });
            }
        }

        public Context getContext() {
            return context;
        }

        /** The activity in front (the reading screen while reading), else the application Context's last one. */
        public Activity getActivity() {
            return activity;
        }

        public SharedPreferences getPreferences() {
            return prefs;
        }

        // ---- threads ----
        public void post(Runnable r) {
            mainHandler.post(r);
        }

        public void postDelayed(Runnable r, long delay) {
            mainHandler.postDelayed(r, delay);
        }

        public void runOnUiThread(Runnable r) {
            // On the main thread the runnable runs at once, ahead of anything already queued; from
            // any other thread it is queued like post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        }

        /**
         * Same as postDelayed: the delay is in milliseconds and the runnable runs on the main
         * thread.
         */
        public void schedule(Runnable r, long delay) {
            mainHandler.postDelayed(r, delay);
        }

        /**
         * Synchronized so that two threads making the first call at the same time cannot start two
         * HandlerThreads.
         */
        private synchronized Handler background() {
            if (backgroundHandler == null) {
                HandlerThread thread = new HandlerThread("sdk-background");
                // The thread must be started before getLooper, which waits until the started
                // thread has its looper ready.
                thread.start();
                backgroundHandler = new Handler(thread.getLooper());
            }
            return backgroundHandler;
        }

        /**
         * runInBackground, runOnBackground and runAsync are identical: all share one thread, so a
         * slow runnable delays every later one.
         */
        public void runInBackground(Runnable r) {
            background().post(r);
        }

        public void runOnBackground(Runnable r) {
            background().post(r);
        }

        public void runAsync(Runnable r) {
            background().post(r);
        }

        /** On the main thread: the correction screen shows its results from these. */
        public void runTask(Runnable r) {
            // Posts even when already on the main thread, unlike runOnUiThread.
            mainHandler.post(r);
        }

        public void runTaskDelayed(Runnable r, long delay) {
            mainHandler.postDelayed(r, delay);
        }

        // ---- storage ----
        private int getInt(String key, int def) {
            return prefs == null ? def : prefs.getInt(key, def);
        }

        private Integer getInteger(String key) {
            // Returns null when the key is absent, so an unset id can be told apart from a stored
            // 0; setUserId(null) removes the key, and reads then give null again.
            return prefs == null || !prefs.contains(key) ? null : prefs.getInt(key, 0);
        }

        private String getString(String key, String def) {
            return prefs == null ? def : prefs.getString(key, def);
        }

        private boolean getBoolean(String key, boolean def) {
            return prefs == null ? def : prefs.getBoolean(key, def);
        }

        private long getLong(String key, long def) {
            return prefs == null ? def : prefs.getLong(key, def);
        }

        private void put(String key, Object value) {
            // Each key must be read with the type it was written with: SharedPreferences throws
            // ClassCastException when, for example, getInt meets a stored String.
            SharedPreferences.Editor e = prefs.edit();
            // A null value removes the key; Integer, Long and Boolean keep their type; anything
            // else is stored as String.valueOf(value).
            if (value == null) e.remove(key);
            else if (value instanceof Integer) e.putInt(key, (Integer) value);
            else if (value instanceof Long) e.putLong(key, (Long) value);
            else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
            else e.putString(key, String.valueOf(value));
            // apply updates the in-memory map at once, so the next getter sees the value, and
            // writes to disk asynchronously.
            e.apply();
        }

        // ---- keys and callbacks that the app hands in ----
        public void setSdkKey(String key) { put("sdk_key", key); }
        public void setAppKey(String key) { put("app_key", key); }
        /**
         * Empty string when no key was set or init has not run.
         */
        public String getKey() { return getString("sdk_key", ""); }
        /** The key of the SDK's encrypted books, features and audio. */
        public String getCryptKey() { return getKey(); }
        /**
         * All four key getters return the same sdk_key value.
         */
        public String getCryptoKey() { return getKey(); }
        public String getDecryptKey() { return getKey(); }
        public String getEncryptKey() { return getKey(); }
        public void setUnauthorizedCallback(Runnable callback) { unauthorizedCallback = callback; }
        public Runnable getUnauthorizedCallback() { return unauthorizedCallback; }
        public void setLogInfoListener(LogInfoListener listener) { logInfoListener = listener; }
        public LogInfoListener getLoginInfoCallback() { return logInfoListener; }

        // ---- account ----
        public void setUserId(Integer id) { put("userid", id); }
        public Integer getUserId() { return getInteger("userid"); }
        public void setHardwareId(Integer id) { put("hardwareid", id); }
        public Integer getHardwareId() { return getInteger("hardwareid"); }
        public void setHardwareType(String type) { put("hardwaretype", type); }
        public String getHardwareType() { return getString("hardwaretype", null); }
        public void setBabyId(Integer id) { put("babyid", id); }
        public Integer getBabyId() { return getInteger("babyid"); }
        public void setRole(Integer role) { put("role", role); }
        public void setUsername(String name) { put("username", name); }
        /**
         * setUsername and setUserName write the same key.
         */
        public void setUserName(String name) { put("username", name); }
        /**
         * Only the result of PasswordCipher.encrypt is stored.
         */
        public void setPassword(String password) { put("password", PasswordCipher.encrypt(password)); }
        public void setToken(String token) { put("token", token); }
        /** The robot backend's login token, which every SDK request carries in its actiondata. */
        public String getToken() { return getString("token", null); }
        public void setGroupId(String id) { put("groupid", id); }
        public String getGroupId() { return getString("groupid", null); }
        public void setMobile(String mobile) { put("mobile", mobile); }
        public void setAccessToken(String token) { put("access_token", token); }
        /** The token that the search server checks (u_token): the OAuth access token. */
        public String getUserToken() { return getString("access_token", ""); }
        public void setTime(String time) { put("channel_time", time); }
        /**
         * setTime and setChannelTime write the same channel_time key, which getThemeVersion reads.
         */
        public void setChannelTime(String time) { put("channel_time", time); }
        public void setDeviceId(String id) { put("device_id", id); }
        public String getDeviceId() { return getString("device_id", ""); }
        /**
         * Returns the stored device_id, not a value read from the device.
         */
        public String getImei() { return getDeviceId(); }
        /**
         * Joined with "|": for example, brand X, model Y and release 9 give X|Y|9.
         */
        public String getDeviceInfo() { return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE; }
        public void setDeviceType(int type) { put("device_type", type); }
        /**
         * -1 when never set.
         */
        public int getDeviceType() { return getInt("device_type", -1); }
        public boolean isUseIpHost() { return getBoolean("use_ip_host", false); }

        // ---- reading ----
        public void setStartMode(int mode) { put("start_mode", mode); }
        public int getStartMode() { return getInt("start_mode", 0); }
        public void setReadMode(int mode) { put("read_mode", mode); }
        /**
         * -1 when never set, while getStartMode defaults to 0.
         */
        public int getReadMode() { return getInt("read_mode", -1); }
        public int getGuideState() { return getInt("guide_state", 0); }
        public void setDebugMode(int mode) { put("debug_mode", mode); }
        public int getDebugMode() { return getInt("debug_mode", 0); }
        public boolean isAutoReplay() { return getBoolean("auto_replay", false); }
        public boolean isExitDirectly() { return getBoolean("exit_directly", false); }
        public boolean isIdleEnabled() { return getBoolean("idle_enabled", true); }
        public boolean isLocalResEnabled() { return getBoolean("local_res", true); }
        /** Prompt sounds are kept quiet between 22:00 and 7:00. */
        public boolean isNoRingTime() {
            // Uses the device's default time zone; hour 22 and hour 6 give true, and hour 7 gives
            // false.
            int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
            return hour >= 22 || hour < 7;
        }
        public long getCurrentTime() { return System.currentTimeMillis(); }
        public void setBrightness(int brightness) { put("brightness", brightness); }
        public int getCachedBrightness() { return getInt("brightness", -1); }
        public String getSkinName() { return getString("skin_name", ""); }
        /** The skin's version: the channel time that the app hands in (setTime), as the skin folder's name has it. */
        public String getThemeVersion() { return getString("channel_time", ""); }
        /** The Context whose files folder holds the SDK's data (ReadBookOption.getAbsolutePath takes it). */
        public Context getStorageDir() { return context; }
        /** The user whose log is uploaded (LogUploadAction's userid). */
        public Integer getLogInfo() { return getUserId(); }
        public void setLastLogUploadTime(long time) { put("last_log_upload", time); }
        /**
         * 0 when no upload time was stored.
         */
        public long getLastLogUploadTime() { return getLong("last_log_upload", 0); }
        public int getUploadCoverFlag() { return getInt("upload_cover_flag", 0); }
        /**
         * Reads the plain upload_token key, not one of the per-type keys further below.
         */
        public String getUploadToken() { return getString("upload_token", ""); }

        // ---- camera and recognition ----
        public void setCameraType(int type) { put("camera_type", type); }
        public int getCameraType() { return getInt("camera_type", 0); }
        public void setCameraFacing(int facing) { put("camera_facing", facing); }
        public int getCameraFacing() { return getInt("camera_facing", 0); }
        public boolean isCameraSettingFixed() { return getBoolean("camera_fixed", false); }
        public void setTranse(boolean transe) { put("transflag", transe); }
        /**
         * setTranse, setTransflag and setTransFlag all write transflag, which isRotateEnabled
         * reads.
         */
        public void setTransflag(boolean transe) { put("transflag", transe); }
        public void setTransFlag(boolean transe) { put("transflag", transe); }
        public boolean isRotateEnabled() { return getBoolean("transflag", false); }
        public void setFlipflag(int flag) { put("flipflag", flag); }
        public void setFlipFlag(int flag) { put("flipflag", flag); }
        /**
         * getFlipFlag and getExtraFlipMode read the same flipflag key, but when it is unset they
         * give -1 and 0 respectively.
         */
        public int getFlipFlag() { return getInt("flipflag", -1); }
        public void setFlip(int flip) { put("flip_mode", flip); }
        /**
         * setFlip and setFlipMode both write flip_mode.
         */
        public void setFlipMode(int mode) { put("flip_mode", mode); }
        public int getFlipMode() { return getInt("flip_mode", 0); }
        /** The flip that the automatic correction found (setFlipflag), applied after the user's own. */
        public int getExtraFlipMode() { return getInt("flipflag", 0); }
        /**
         * Writes preview_mode, the key that getPreviewMode reads.
         */
        public void setPreviewFlip(int mode) { put("preview_mode", mode); }
        public int getPreviewMode() { return getInt("preview_mode", 0); }
        /**
         * Stored as 1 or 0 so that getScreenLayout can read it with getInt.
         */
        public void setTurnRight(boolean right) { put("screen_layout", right ? 1 : 0); }
        public int getScreenLayout() { return getInt("screen_layout", 0); }
        public void setReviseConfirmed(boolean confirmed) { put("revise_confirmed", confirmed); }
        public boolean isReviseConfirmed() { return getBoolean("revise_confirmed", false); }
        public void setCorrectionOffset(int offset) { put("correction_offset", offset); }
        public void setAngle(int angle) { put("angle", angle); }
        public void setComplete(boolean complete) { put("correction_complete", complete); }
        public boolean isComplete() { return getBoolean("correction_complete", false); }
        public void setPreviewShown(boolean shown) { put("preview_shown", shown); }
        public boolean isPreviewShown() { return getBoolean("preview_shown", false); }
        public void setContentScore(int score) { put("content_score", score); }
        /**
         * Both scores default to 15; the three threshold getters below are aliases of them.
         */
        public int getContentScore() { return getInt("content_score", 15); }
        public void setCoverScore(int score) { put("cover_score", score); }
        public int getCoverScore() { return getInt("cover_score", 15); }
        public int getMinMatchScore() { return getContentScore(); }
        public int getMatchScoreThreshold() { return getContentScore(); }
        public int getCoverScoreThreshold() { return getCoverScore(); }
        public void setHomoMat(String mat) { put("homomat", mat); }
        public String getHomoMat() { return getString("homomat", ""); }
        public void setSize(String size) { put("size", size); }
        public void setExpandRatio(String ratio) { put("expandratio", ratio); }
        public String getExpandRatio() { return getString("expandratio", ""); }

        // ---- upload tokens (per upload type) ----
        public String getToken(String type) { return getString("upload_token_" + type, ""); }
        /**
         * Pairs with getToken(type) above, which differs from the no-argument login getToken: the
         * key is upload_token_ plus the type, so type log gives upload_token_log.
         */
        public void saveToken(String type, String token) { put("upload_token_" + type, token); }
        public String getTokenUrl(String type) { return getString("upload_url_" + type, ""); }
        public void saveTokenUrl(String type, String url) { put("upload_url_" + type, url); }
        /** When the upload token of a type was fetched, in seconds (it is stored in milliseconds); -1 when never. */
        public long getTokenTimestamp(String type) { long t = getLong("upload_token_time_" + type, -1); return t == -1 ? -1 : t / 1000; }
        /**
         * Stored as given; getTokenTimestamp divides by 1000, so a stored 90000 reads back as 90,
         * and an unset key reads as -1.
         */
        public void saveTokenTime(String type, long time) { put("upload_token_time_" + type, time); }
        /** How long the upload token of a type stays valid, in milliseconds (the server gives seconds). */
        public long getTokenExpires(String type) { return getLong("upload_token_expires_" + type, 0) * 1000; }
        /**
         * Stored as given; getTokenExpires multiplies by 1000, so 3600 reads back as 3600000, and
         * an unset key gives 0.
         */
        public void saveTokenExpires(String type, long expires) { put("upload_token_expires_" + type, expires); }
    }
}
