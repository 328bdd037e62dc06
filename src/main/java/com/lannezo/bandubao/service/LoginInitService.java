/*
 * Runs one-off startup work on an IntentService worker thread. When a user id is stored (not -1),
 * it asks UserApi for the user's info for the stored baby id. It then requests the book tags and,
 * if the response succeeds with a result, stores them in preferences as JSON. A failed tag request
 * is ignored. On Android O and later, it first puts itself in the foreground with a low-importance
 * notification.
 */
package com.lannezo.bandubao.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lannezo.bandubao.user.UserApi;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;

public class LoginInitService extends IntentService {
    private String tag = LoginInitService.class.getSimpleName();

    public LoginInitService() {
        super(LoginInitService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a started background service must go to the foreground soon after start,
        // so a notification on channel "init" (made here) is posted; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("init", "init", NotificationManager.IMPORTANCE_LOW));
            startForeground(1,
                    new NotificationCompat.Builder(this, "init")
                            .build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // -1 means no user id is stored, and the info fetch is then skipped. The null argument
        // means this class receives no result from the fetch.
        if (CoreProvider.getPreferences().getUserId() != -1) {
            UserApi.getInstance().fetchMineInfo(CoreProvider.getPreferences().getBabyId(),null);
        }
        // 封面标签
        CartoonManager.getInstance().getBookTags(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String apiName, Object obj) {
                saveBookTags(apiName, (Response<?>) obj);
            }

            @Override
            public void taskFail(String apiName, int errorCode, Object obj) {
            }

            public void saveBookTags(String apiName, Response<?> obj) {
                // Tags are written only on a successful response with a non-null result, so a
                // failed or empty reply leaves earlier stored tags in place.
                if (obj.isSuccess() && obj.result != null) {
                    CoreProvider.getPreferences().setBookTags(JsonUtils2.toJson(obj.result));
                }
            }
        });

    }
}
