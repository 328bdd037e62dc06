package com.lannezo.robot.sdk.phone.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The reading screen starts as the app opens it: the activity, its MainFragment and the camera fragment inside. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadBookActivityTest {

    @Test
    public void readingScreenStartsWithItsMainFragment() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getSettings().init(app);
        onWifi(app);
        Intent intent = new Intent(app, ReadBookActivity.class).putExtra("isReadCard", true);
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ReadBookActivity activity = controller.get();

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment);
        assertNotNull(main);
        assertSame(main, MainPageManager.getInstance().getMainFragment());
        assertNotNull(main.getCameraFragment());
        assertTrue(MainPageManager.getInstance().isReadCardMode());
        controller.pause().stop().destroy();
    }

    /** A connected Wi-Fi network, named as a phone names it (Robolectric's default has no type name). */
    static void onWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
