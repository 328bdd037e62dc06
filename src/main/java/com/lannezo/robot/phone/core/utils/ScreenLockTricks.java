/*
 * One receiver per process, kept with the application context and registered on the first begin
 * for screen-on, screen-off and user-present broadcasts, each handed to the current listener.
 * Later begin calls only swap the listener, so only the last one set is told.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a listener when the screen goes on or off and when the user unlocks it. */
public class ScreenLockTricks extends BroadcastReceiver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private static ScreenLockTricks instance;
    private final Context context;
    private ScreenStateListener listener;

    private ScreenLockTricks(Context context) {
        // Keeping the application context lets the receiver outlive the activity that first asked
        // for it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenLockTricks use(Context context) {
        if (instance == null) instance = new ScreenLockTricks(context);
        return instance;
    }

    /** Starts listening (once; a later call only changes the listener). */
    public void begin(ScreenStateListener listener) {
        // Before the first begin the listener is null, so a null listener here means the receiver
        // is not registered yet.
        if (this.listener == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, filter);
        }
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast calls exactly one listener method, chosen by the intent's action; any
        // other action is ignored.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) listener.onScreenOn();
        else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) listener.onScreenOff();
        else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) listener.onUserPresent();
    }
}
