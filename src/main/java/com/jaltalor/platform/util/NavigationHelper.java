/*
 * Routes navigation from an Activity. Back presses and fragment pushes go through a
 * JaltalorActivity's helper when the activity is one. startLogin opens a configurable activity
 * class. The static startMusicPlayer opens the player screen only after an optional ad filter
 * passes and something playable is available. Each instance only wraps the activity given to the
 * constructor or to create.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.provider.ProviderFactory;
import com.jaltalor.platform.provider.DataSdkProvider.PlaceholderFragment;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.i.fragment.ActivityFilter;

public class NavigationHelper {
    /**
     * Static, so every instance shares it; while it is null, startLogin opens DialogLoginActivity.
     */
    private static Class<? extends Activity> loginActivityClass;
    private Activity activity;

    public NavigationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Back presses inside an JaltalorActivity go through its helper so its own fragment stack handles
     * them first.
     */
    public void onBackPressed() {
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().onBackPressed();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Placeholder fragments are dropped. Outside an JaltalorActivity the call does nothing.
     */
    public void startFragment(Fragment fragment) {
        if (fragment instanceof PlaceholderFragment) {
            LogUtil.error("NavigationHelper", "startFragment() is DataFragment");
            return;
        }
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().startFragment(fragment);
        }
    }

    /**
     * Passes startEmit as false, which skips the ad filter check.
     */
    public static void startMusicPlayer(Activity activity) {
        startMusicPlayer(activity, false);
    }

    public static void startMusicPlayer(Activity activity, boolean startEmit) {
        if (startEmit) {
            // activity is not a Throwable, so this call resolves to the varargs debug overload.
            LogUtil.debug("NavigationHelper", "startMusicPlayerActivity() activity", activity);
            // A null handler lets navigation go on. A handler whose check returns true stops it
            // here, and the player is not opened.
            ActivityFilter provider = ProviderFactory.getProvider().createAdHandler();
            if (provider != null && provider.check(activity))
                return;
        }
        // With no current playable, the player opens only if loadPlayCache reports success. Both
        // calls pass the same activity to getInstance.
        if (LocalAudioPlayer.getInstance(activity).getCurrentPlayable() == null && !LocalAudioPlayer.getInstance(activity).loadPlayCache()) {
            LogUtil.debug("NavigationHelper", "startMusicPlayerActivity() loadPlayCache failure...");
            return;
        }
        activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
    }

    public void startLogin() {
        Intent intent = new Intent(activity, (loginActivityClass == null) ? DialogLoginActivity.class : loginActivityClass);
        activity.startActivity(intent);
    }

    /**
     * Same as the constructor; the helper keeps a strong reference to the activity.
     */
    public static NavigationHelper create(Activity activity) {
        return new NavigationHelper(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
