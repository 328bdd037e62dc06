/*
 * Application subclass that sets up the app's libraries once per process and exposes itself
 * through a static singleton. attachBaseContext installs MultiDex before anything else runs.
 * onCreate then initialises analytics, logging, push, skin loading, the platform layer, crash
 * reporting and the SDK settings in a fixed order. It also registers callbacks that the cartoon
 * and SDK layers invoke later, for file encryption, low storage and an unauthorised key. An
 * activity lifecycle listener keeps currentActivity pointing at the last resumed activity.
 */
package com.lannezo.bandubao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.push.PushManager;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CoreInitializer;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.ZipSDCardLoader;
import com.jaltalor.platform.JaltalorPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import skin.loader.SkinLoader;

public class AppContext extends Application {

    /**
     * Set in onCreate and never cleared; getInstance() returns null until onCreate reaches that
     * assignment.
     */
    private static AppContext instance;
    /**
     * Updated only in onActivityResumed and not reset on pause or destroy, so it keeps the last
     * resumed activity even after that activity has finished.
     */
    public Activity currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the resume of the very first activity is already recorded in
        // currentActivity.
        initActivityTracker();
        //百度统计手机数据
        StatService.autoTrace(this);
        Logger.init(false, AppContext.this);
        CoreProvider.getPreferences().getGlideRequestManager(this);

        // Assigned only after the setup calls above, so those steps cannot rely on getInstance();
        // everything from initPush onward can.
        instance = this;
        initPush();
        initZip();
        initPlatform();
        initCrashReport();
        CoreProvider.getPreferences().setBabyAndKey(AppConfig.babyAndKey);
        // The runnable only reloads the configuration; when it runs is decided by the preferences
        // object that stores it.
        CoreProvider.getPreferences().setInitCallback(new Runnable() {
            @Override
            public void run() {
                CoreProvider.getPreferences().loadConfig();
            }
        });
        ToastUtils.init(this);

        //初始化sdk密钥
        SdkCore.getSettings().init(this);
        SdkCore.getSettings().setSdkKey("YOUR_SDK_KEY");
        Log.init(true);
        CryptorFile.loadLib();


        //新的appkey验证接口
        SdkCore.getSettings().setAppKey("YOUR_APP_ID");
        SdkCore.getSettings().setSdkKey("YOUR_SDK_KEY");
        //asset的资源初始化
        RingPlayer.initSoundResource();
        //卡通的路径回调
        CartoonManager.getInstance().regEntryCallBack(new CartoonManager.EntryFileCallBack() {
            @Override
            public void entryFile(String resFolder, String encryptedOutFile) {
                // The key is read each time a file is encrypted, not when the callback is
                // registered, so whatever key the settings hold at that moment is the one used.
                String key = SdkCore.getSettings().getEncryptKey();
                CryptorFile.encrypt(SdkCore.getSettings().getContext(),resFolder, encryptedOutFile, key);
            }
        });

        //存储空间不足
        CartoonManager.getInstance().regAvailableSpaceCallback(new CartoonManager.AvailableSpaceCallback() {
            @Override
            public void noAvaiSpace() {
                MessageUtils.showToast("存储空间不足,请扩展存储");
                // System.exit(0) runs only after the memory-full tip has finished playing, so the
                // user hears why the app closes; the process then ends without the normal activity
                // shutdown.
                RingPlayer.getInstance().playRingWithListener(ReadTip.L_MEMORY_FULL, new SoundPlayer.EndCallback() {
                    @Override
                    public void onEnd() {
                        System.exit(0);
                    }
                });
            }
        });


        //秘钥未授权的回调
        SdkCore.getSettings().setUnauthorizedCallback(new Runnable() {
            @Override
            public void run() {

                // The tip is shown only once the main page fragment exists; before that, an
                // unauthorised callback does nothing at all.
                if (MainPageManager.getInstance().getMainFragment() != null) {

                    Toast.makeText(instance, "该设备未授权", Toast.LENGTH_LONG).show();
                    RingPlayer.getInstance().playRingWithListener(ReadTip.L_UNAUTHORIZED_CHIP, new SoundPlayer.EndCallback() {
                        @Override
                        public void onEnd() {
                            // Going home and restarting happen only after the unauthorised-chip
                            // sound has ended.
                            MainPageManager.getInstance().pressHome();
                            MainPageManager.getInstance().rebootApp();
                        }
                    });
                }


            }
        });
        ImageHandle.setEncryptFile(this);
    }

    private void initActivityTracker() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {

            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivityStopped(Activity activity)
            {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {

            }
        });
    }

    private void initPlatform() {
        JaltalorPlatform.init(this);
        //开启debug模式
        JaltalorPlatform.setModeDebug(true);
    }

    private void initCrashReport() {
        new CrashReport.UserStrategy(this);
        // Bugly crash reporting starts here with its debug flag passed as false; CoreInitializer
        // is set up right after it.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // 初始化CoreInitializer
        CoreInitializer.getInstance().init(this);
        // Crash reports carry a user id only when preferences already hold one at startup; it is
        // set once here and not updated later by this class.
        if (CoreProvider.getPreferences().getUserId() != null) {
            CrashReport.setUserId(String.valueOf(CoreProvider.getPreferences().getUserId()));
        }
    }

    private void initPush() {
        PushManager.getInstance().init(this);
    }

    private void initZip() {
        // Adds a ZipSDCardLoader to the skin loader and calls load() at once, during application
        // start.
        SkinLoader.getInstance(this).addLoader(new ZipSDCardLoader()).load();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by the rest of startup.
        MultiDex.install(this);
    }

    public DisplayMetrics getDisplayMetrics() {
        return getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns null when the package manager cannot find this app's own package, so callers must
     * handle a null result.
     */
    public PackageInfo getPackageInfo() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }
}
