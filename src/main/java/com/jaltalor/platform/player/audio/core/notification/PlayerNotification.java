/*
 * Builds and refreshes the media notification for the current Playable. buildNotification creates
 * the channel on Android 8.0 and later, then a notification with a compact custom view and, on 7.0
 * and later, an expanded view, with their buttons wired to the parent receiver's broadcast
 * actions. The notification and both RemoteViews are kept in fields, so onPlayStateChange can swap
 * the play/pause icon and post the same object again. Cover art loads on the main thread and, once
 * ready, is written into its view and the notification is posted again, unless the receiver has
 * been unregistered. buildNotification must run before onPlayStateChange, otherwise that method
 * only logs and returns.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.LogUtil2;

public class PlayerNotification extends PlayerNotificationReceiver {

    private Notification notification;
    private RemoteViews smallViews;
    private RemoteViews bigViews;
    private Playable playable;
    /**
     * The id is given both to the system channel on API 26+ and to the builder, so the
     * notification lands in that channel.
     */
    private final String channelId = "JaltalorPlayerID";
    private final String channelName = "示例播放器";
    private final String channelDescription = "听书听课听故事，上示例";
    /**
     * Context from the last buildNotification call, reused when posting again from
     * onPlayStateChange and from the cover callback.
     */
    private Context currentContext;
    /**
     * The no-argument constructor binds to the looper of the thread that constructs this object;
     * loadCover posts to it when called off the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public Notification buildNotification(Context context, Playable playable) {
        LogUtil2.error("NotificationConfig", "build()", context, playable);
        currentContext = context;
        this.playable = playable;
        // On API 26+ a notification needs its channel to exist before it is posted, so the channel
        // is created on every build; creating a channel again with the same id does not throw.
        createChannel(context);

        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new Notification.Builder(context, channelId);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // setOnlyAlertOnce limits any alert to the first post, so the later posts from icon swaps
        // and cover loads do not alert again.
        notificationBuilder.setSmallIcon(R.drawable.jaltalor_player_notification_logo)
                .setContentTitle(playable.getTitle())
                .setContentText(playable.getArtist())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(null)//设置震动的模式
                .setSound(null)//设置通知提示声音
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        // Both views are built with isPlaying set to true, so a fresh notification shows the stop
        // drawable on the play/pause button until onPlayStateChange(false) swaps it.
        smallViews = createCompactViews(context, playable, true);
        notificationBuilder.setContent(smallViews);
        // The expanded view with its previous and close buttons is attached only on API 24 and
        // later; below that, bigViews is not assigned here.
        if (Build.VERSION.SDK_INT >= 24) {
            bigViews = createBigViews(context, playable, true);
            notificationBuilder.setCustomBigContentView(bigViews);
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Tapping the notification opens the app's launch activity; clearing the package leaves
        // that intent targeted by its component alone.
        Intent pkgName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (pkgName != null) {
            pkgName.setPackage(null);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pkgName, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        // build() exists from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }
        return notification;
    }

    /**
     * Only the button images in the stored RemoteViews change, and the same Notification object is
     * posted again through currentContext; title, artist and cover stay as built.
     */
    @Override
    public void onPlayStateChange(boolean isPlaying) {
        LogUtil2.error("NotificationConfig", "change()", isPlaying, notification);
        if (notification == null) {
            LogUtil2.warn("NotificationConfig", "onPlayStateChange() mNotification is Null");
            return;
        }
        if (smallViews != null) {
            smallViews.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        if (bigViews != null) {
            bigViews.setImageViewResource(R.id.btn_play_pause_big, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        showNotification(currentContext, notification);
    }

    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;// 注意：8.0后importance不是优先级
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            // Lights, vibration and sound are switched off on the channel itself, which is what
            // governs alerts on API 26+.
            channel.enableLights(false);
            channel.setVibrationPattern(null);
            channel.enableVibration(false);
            channel.setSound(null, null);
            // When no manager is returned, channel creation is skipped.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Compact layout with title, artist, a play/pause icon chosen by isPlaying and a default cover
     * that loadCover replaces later.
     */
    private RemoteViews createCompactViews(Context context, Playable playable, boolean isPlaying) {
        RemoteViews compactViews = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification);
        compactViews.setTextViewText(R.id.tv_music_name, playable.getTitle());
        compactViews.setTextViewText(R.id.tv_artist, playable.getArtist());
        compactViews.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        compactViews.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);

        loadCover(context, playable.getImgUrl(), compactViews);
        // The compact view has only toggle and next buttons; each click sends the matching
        // broadcast that onReceive handles.
        compactViews.setOnClickPendingIntent(R.id.btn_play_pause, createPendingIntent(context, actions.toggleAction));
        compactViews.setOnClickPendingIntent(R.id.btn_next_music, createPendingIntent(context, actions.nextAction));
        return compactViews;
    }

    /**
     * Same text and cover handling as the compact layout, but with its own button ids and with
     * previous, toggle, next and close (stop) actions.
     */
    private RemoteViews createBigViews(Context context, Playable playable, boolean isPlaying) {
        RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification_big);
        bigViews.setTextViewText(R.id.tv_music_name, playable.getTitle());
        bigViews.setTextViewText(R.id.tv_artist, playable.getArtist());
        bigViews.setImageViewResource(R.id.btn_play_pause_big, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        bigViews.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);

        loadCover(context, playable.getImgUrl(), bigViews);
        bigViews.setOnClickPendingIntent(R.id.btn_pre_music_big, createPendingIntent(context, actions.preAction));
        bigViews.setOnClickPendingIntent(R.id.btn_play_pause_big, createPendingIntent(context, actions.toggleAction));
        bigViews.setOnClickPendingIntent(R.id.btn_next_music_big, createPendingIntent(context, actions.nextAction));
        bigViews.setOnClickPendingIntent(R.id.btn_destroy_big, createPendingIntent(context, actions.stopAction));
        return bigViews;
    }

    // Loads the cover on the main thread and refreshes the notification once it is ready.
    private void loadCover(final Context context, final String imgUrl, final RemoteViews views) {
        // The Runnable captures the target views, so each of the two layouts gets its own cover
        // update.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ImageLoader.with(context).load(imgUrl).into(new ImageLoader.Target() {

                    @Override
                    public void onResourceReady(Drawable bitmapDrawable) {
                        // A load that finishes after unregister, when stopped is true, or before
                        // any notification exists is dropped and only logged.
                        if (notification != null && !stopped) {
                            views.setImageViewBitmap(R.id.iv_music_cover, toBitmap(bitmapDrawable));
                            showNotification(currentContext, notification);
                        } else {
                            LogUtil2.debug("NotificationConfig", "loadImage onReady()", notification, stopped);
                        }
                    }

                });
            }
        };
        // Runs at once when already on the main thread; otherwise it is handed to handler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly. Any other drawable is drawn into a new
     * bitmap of its intrinsic size: an opaque 300x300 drawable gives a 300x300 RGB_565 bitmap,
     * while one with transparency gets ARGB_8888.
     */
    public Bitmap toBitmap(Drawable drawable) {
        LogUtil2.error("NotificationConfig", "onResourceReady()", drawable, drawable instanceof BitmapDrawable);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or draw() would paint at the drawable's earlier
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

}
