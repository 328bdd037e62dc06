/*
 * Refreshes update data in the background. It deletes old APKs, asks the server about a newer app
 * version and saves the reply's fields through PrefsUtil. It then downloads two online files into
 * an "online" folder under the root path and moves each onto a fixed target path. The second file
 * is a JSON mistake list, and it is also matched against this device's brand and model to set
 * camera transe and flip options, unless camera settings are fixed. Each request is started in
 * turn and handled by its own callback. A failure in one is only logged or ignored and does not
 * stop the others.
 */
package com.lannezo.bandubao.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CacheFlagUtils;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.ui.capture.handle.Mistake;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.FileUtil;
import com.lannezo.robot.utils.HandlerCfg;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UpdateService extends IntentService {
    private String tag = UpdateService.class.getSimpleName();

    public UpdateService() {
        super(UpdateService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android O and later need a foreground notification soon after the service starts; this
        // one uses channel "update", made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("update", "update", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, "update").build();
            startForeground(1, notification);
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        FileUtil.deleteOldApk(this);//删除旧版本
        //获取版本号
        SystemManager.getAppInstance().updateVersion(CacheFlagUtils.getAppVersion(this), AppConfig.babyKey, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String apiName, Object obj) {
                saveVersionInfo(apiName, (Response<VersionUpdateResult>) obj);
            }

            @Override
            public void taskFail(String apiName, int errorCode, Object obj) {
            }

            public void saveVersionInfo(String apiName, Response<VersionUpdateResult> obj) {
                if (obj.isSuccess()) {
                    PrefsUtil.putInt(PrefsUtil.needUpdate, obj.result.needupdate);
                    PrefsUtil.putString(PrefsUtil.version, obj.result.version);
                    PrefsUtil.putString(PrefsUtil.downloadLink, obj.result.downloadlink);
                    PrefsUtil.putString(PrefsUtil.versionCode, obj.result.versioncode);
                    PrefsUtil.putString(PrefsUtil.updateNote, obj.result.updatenote);
                }
            }
        });

        //online  camera_cv.cfg
        String onlineUrl = "https://cdn.vendor.example/HUIDU_BABY_AND_"
                + Build.MODEL + "_camera_cv.cfg?"
                + DateUtils.formatMillisPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        // The timestamp query appended above makes the URL differ every second. The URL also
        // embeds Build.MODEL, so each device model requests its own file.
        CoreProvider.createTask()
                .url(onlineUrl)
                .saveDir(FileUtils.getStorageDirWithSeparator(CoreProvider.getPreferences().getRootPath(), "online"))
                .asFile().callback(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String apiName, Object obj) {
                saveCameraConfig(apiName, (File) obj);
            }

            @Override
            public void taskFail(String apiName, int errorCode, Object obj) {
                Logger.error(tag, "线上camera_cv.cfg请求失败");
            }

            public void saveCameraConfig(String apiName, File obj) {
                // The old file at the fixed path is deleted first, because File.renameTo can fail
                // when the target already exists.
                File file = new File(HandlerCfg.ONLINECFG_PATH);
                Logger.error(tag, "obj.length()==" + obj.length() + "   obj==" + obj.getPath() + "    file==" + file.getPath());
                if (file.exists()) {
                    file.delete();
                }
                // If the move fails, the downloaded copy is deleted, so the online folder keeps no
                // leftover. The old target was already removed, so no file then remains at that
                // path.
                boolean rename = obj.renameTo(file);
                if (!rename) {
                    if (obj.exists()) {
                        obj.delete();
                    }
                }
                Logger.error(tag, "线上camera_cv.cfg==" + rename);
            }
        }).execute();

        //online  mistake.info
        String mistakeUrl = "https://cdn.vendor.example/vendor_mistake_books.info?"
                + DateUtils.formatMillisPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        // Same download-and-replace steps as the camera config, with a timestamp query but no
        // device model in the URL.
        CoreProvider.createTask()
                .url(mistakeUrl)
                .saveDir(FileUtils.getStorageDirWithSeparator(CoreProvider.getPreferences().getRootPath(), "online"))
                .asFile().callback(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String apiName, Object obj) {
                saveMistakeBooks(apiName, (File) obj);
            }

            @Override
            public void taskFail(String apiName, int errorCode, Object obj) {
                Logger.error(tag, "线上vendor_mistake_books请求失败");
            }

            public void saveMistakeBooks(String apiName, File obj) {
                File file = new File(SeriesBookFiller.onlineMistakePath);

                Logger.error(tag, "obj.length()==" + obj.length() + "   obj==" + obj.getPath() + "    file==" + file.getPath());
                //更新mistake
                if (file.exists()) {
                    file.delete();
                }
                boolean rename = obj.renameTo(file);
                if (!rename) {
                    if (obj.exists()) {
                        obj.delete();
                    }
                }
                // Settings are applied only if the move succeeded, the file is longer than 40
                // bytes, and camera settings are not fixed. A file of 40 bytes or less is moved
                // into place but never parsed.
                if (rename && file.length() > 40 && !SdkCore.getSettings().isCameraSettingFixed()) {
                    try {
                        Mistake mistake = JsonUtils2.loadJson(file, Mistake.class);
                        if (mistake != null) {
                            List<Mistake.SpecialDevListBean> beans = mistake.getSpecialDevList();
                            if (beans != null) {
                                for (int i = 0; i < beans.size(); i++) {
                                    Mistake.SpecialDevListBean devListBean = beans.get(i);
                                    // Entries match on Build.BRAND + "_" + Build.MODEL; for
                                    // example, brand X and model Y give "X_Y". Every matching
                                    // entry is applied in list order, so a later duplicate
                                    // overrides an earlier one.
                                    if (devListBean != null && TextUtils.equals(devListBean.getModel(), Build.BRAND + "_" + Build.MODEL)) {
                                        // A transe value of 1 turns the transe setting on and 0
                                        // turns it off; any other value leaves it unchanged. Flip
                                        // and preview flip are copied from every matching entry
                                        // regardless.
                                        if (devListBean.getTranse() == 1) {
                                            SdkCore.getSettings().setTranse(true);
                                        } else if (devListBean.getTranse() == 0) {
                                            SdkCore.getSettings().setTranse(false);
                                        }
                                        SdkCore.getSettings().setFlip(devListBean.getFlip());
                                        SdkCore.getSettings().setPreviewFlip(devListBean.getPreviewflip());
                                    }
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // A missing file only prints a stack trace and leaves all camera settings
                        // as they were.
                        e.printStackTrace();
                    }
                }
                Logger.error(tag, "线上vendor_mistake_books==" + rename);
            }
        }).execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the foreground state and removes its notification when the service is destroyed.
        stopForeground(true);
    }
}
