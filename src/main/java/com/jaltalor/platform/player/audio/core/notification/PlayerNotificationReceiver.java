/*
 * Receives the notification's button broadcasts and forwards each one as a player command through
 * PlayerServiceLauncher, and posts and cancels the single player notification. register must run
 * before unregister: it stores the context that unregister uses and clears the stopped flag that
 * subclasses check before late updates. Subclasses supply how the notification is built and how it
 * reacts to play-state changes, and actions that match none of the six fall to onUnknownAction.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltalor.platform.player.audio.launcher.PlayerServiceLauncher;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;

public abstract class PlayerNotificationReceiver extends BroadcastReceiver {

    /**
     * Built when the receiver is constructed, so StoragePaths.getContext() must already return a
     * context at that point.
     */
    protected ActionNames actions = new ActionNames();

    /**
     * True until register and again after unregister; PlayerNotification reads it to drop cover
     * loads that finish late.
     */
    protected boolean stopped = true;
    private Context context;

    /**
     * Broadcast action names, made unique per host app by the package name's hash.
     */
    public class ActionNames {
        public final String playAction;
        public final String stopAction;
        public final String pauseAction;
        public final String nextAction;
        public final String preAction;
        public final String toggleAction;

        public ActionNames() {
            String packageName = StoragePaths.getContext().getPackageName();
            // String.hashCode can be negative, so a suffix may start with a minus sign, e.g.
            // "com.jaltalor.player.play-12345"; the same package always gives the same names.
            int hashCode = packageName.hashCode();
            playAction = "com.jaltalor.player.play" + hashCode;
            stopAction = "com.jaltalor.player.stop" + hashCode;
            pauseAction = "com.jaltalor.player.pause" + hashCode;
            nextAction = "com.jaltalor.player.next" + hashCode;
            preAction = "com.jaltalor.player.pre" + hashCode;
            toggleAction = "com.jaltalor.player.toggle" + hashCode;
        }
    }

    /**
     * Listens for all six actions and stores the context that unregister needs.
     */
    public void register(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actions.playAction);
        intentFilter.addAction(actions.pauseAction);
        intentFilter.addAction(actions.toggleAction);
        intentFilter.addAction(actions.nextAction);
        intentFilter.addAction(actions.preAction);
        intentFilter.addAction(actions.stopAction);
        this.context.registerReceiver(this, intentFilter);
        stopped = false;
    }

    /**
     * stopped is set before the receiver is removed, so cover callbacks that arrive afterwards do
     * not post the cancelled notification again.
     */
    public void unregister(){
        stopped = true;
        context.unregisterReceiver(this);
        cancelNotification(context);
    }

    /**
     * Every post uses the fixed id 100568, so each call replaces the one player notification
     * instead of adding another; cancelNotification removes it by the same id.
     */
    protected void showNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100568, notification);
    }

    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100568);
    }

    public abstract Notification buildNotification(Context context, Playable playable);

    public abstract void onPlayStateChange(boolean isPlaying);

    /**
     * All buttons share request code 1000, but their PendingIntents stay distinct because the
     * intent actions differ; FLAG_UPDATE_CURRENT refreshes an existing one for the same action.
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        return PendingIntent.getBroadcast(context, 1000, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil2.info("NotificationConfig", "onReceive()", action);
        // Each per-app action maps to a fixed command string without the hash suffix, and that
        // string is what the service launcher receives.
        if (actions.playAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.play");
        } else if (actions.pauseAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.pause");
        } else if (actions.toggleAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.toggle");
        } else if (actions.nextAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.next");
        } else if (actions.preAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.pre");
        } else if (actions.stopAction.equals(action)) {
            PlayerServiceLauncher.getInstance(context).startService("com.jaltalor.player.stop");
        } else {
            onUnknownAction(action);
        }
    }

    /**
     * Hook for other actions; by default they are ignored.
     */
    protected void onUnknownAction(String action){

    }
}
