/*
 * A fluent wrapper around NotificationCompat.Builder. The constructor presets the time,
 * auto-cancel, and default sound and vibration. Setter calls fill in the builder and return this,
 * and one of the show methods then builds the notification and posts it under mId through
 * NotificationManager.
 */
package com.lannezo.robot.app.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lannezo.robot.phone.core.utils.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Notification {

    /**
     * Stays 0 unless setId is called; posting again with the same id replaces the earlier
     * notification.
     */
    private int mId;//notification的id
    private final NotificationCompat.Builder mBuilder;
    private final Context mCtx;

    public Notification(Context ctx) {
        this.mCtx = ctx;
        mBuilder = new NotificationCompat.Builder(mCtx);

        mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true)//是否可以自动清除
                .setDefaults(android.app.Notification.DEFAULT_ALL);//铃声和振动

    }

    //id
    public Notification setId(int id) {
        this.mId = id;
        return this;
    }

    //标题
    public Notification setTitle(String title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    //提示
    public Notification setTicker(String tickerTxt) {
        mBuilder.setTicker(tickerTxt);
        return this;
    }

    //内容
    public Notification setContent(String content) {
        mBuilder.setContentText(content);
        return this;
    }

    //设置意图
    public Notification setPendingIntent(Class clz) {
        // Through activityIntent, every call uses request code 1, so notifications that open the
        // same activity class share one PendingIntent.
        mBuilder.setContentIntent(activityIntent(clz));
        return this;
    }


    //设置意图(带数据)
    public Notification setPendingIntentWithData(Class clz, int friend_id, String friend_name, String target_groupid, String friendHead) {
        Intent intent = new Intent(mCtx, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The four values are handed to Util's put helpers together with the intent, for the
        // opened activity to read.
        Util.putInteger1(intent, friend_id);
        Util.putString1(intent, friend_name);
        Util.putString2(intent, target_groupid);
        Util.putString3(intent, friendHead);


        // The friend's id is the request code, so each friend's notification keeps its own extras;
        // FLAG_UPDATE_CURRENT only replaces those of an earlier one for the same friend.
        PendingIntent pItent = PendingIntent.getActivity(mCtx, friend_id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pItent);
        return this;
    }

    //图标
    public Notification setIcon(int icon) {
        mBuilder.setSmallIcon(icon);
        return this;
    }

    //时间戳
    public Notification setTimeStamp() {
        // Resets the time to the moment of this call, which overrides the time set in the
        // constructor.
        mBuilder.setShowWhen(true).setWhen(System.currentTimeMillis());
        return this;
    }

    private PendingIntent activityIntent(Class clz) {
        Intent intent = new Intent(mCtx, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(mCtx, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Before posting, this looks up a declared field named extraNotification on the built
     * notification and calls its setMessageCount with unReadTip; if the field or the method is
     * absent, the exception is caught and the notification is still posted without a count.
     */
    public void show(int unReadTip)//显示
    {
        android.app.Notification n = mBuilder.build();
        try {
            Field field = n.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(n);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, unReadTip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager mNotificationManager
                = (NotificationManager) mCtx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mId, n);
    }
    /**
     * Posts without any message count; call the setters first, because build() takes a snapshot of
     * the builder.
     */
    public void show() {
        android.app.Notification n = mBuilder.build();
        NotificationManager mNotificationManager
                = (NotificationManager) mCtx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mId, n);
    }
}
