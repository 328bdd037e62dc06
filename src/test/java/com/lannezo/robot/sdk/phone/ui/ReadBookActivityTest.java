/*
 * Drives ReadBookActivity through Robolectric: setup() builds and resumes the screen, idling the
 * main looper runs the work it posted, and each test ends by pausing, stopping and destroying the
 * controller. Camera reading is checked by reaching private fields with ReflectionHelpers and
 * feeding the opened camera a preview frame. The test then looks at whether the camera fragment's
 * handling time moved. The screen shares singletons such as MainPageManager, IssueDialog,
 * CartoonPlayer and TaskDelayManager, and the tests set up each case by changing that shared state
 * directly.
 */
package com.lannezo.robot.sdk.phone.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.phone.audio.IssueDialog;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** The reading screen keeps reading camera frames after the issue dialog and a change of book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadBookActivityTest {

    private Application app;

    /** Each test starts with the reading SDK's settings and a Wi-Fi connection. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkCore.getSettings().init(app);
        onWifi(app);
    }

    /**
     * The book search that times out shows the issue dialog and closes the camera; after 知道了 and
     * 换书 the camera opens again and its frames are read.
     */
    @Test
    public void afterTheIssueDialogTheNextBookReadsFramesAgain() {
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class,
                new Intent(app, ReadBookActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        ReadBookActivity activity = controller.get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment);
        CameraFragment cameraFragment = main.getCameraFragment();
        CVCamera view = ReflectionHelpers.getField(cameraFragment, "mOpenCvCameraView");
        // Robolectric lays out no real surface, so the test reports a 640 x 480 RGBA surface to
        // the camera view itself.
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 480);
        View swap = activity.findViewById(AppResources.IdRes.book_swapping);

        // A book change makes the screen read frames; the assertion checks that a frame the camera
        // delivers is handled.
        swap.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(readsAFrame(cameraFragment, view));

        // These three calls repeat what the timed-out book search does: show the issue dialog,
        // stop the reading and close the camera.
        IssueDialog.getInstance().show(activity);
        MainPageManager.getInstance().stopReading();
        cameraFragment.destroyCameraFragment();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button (知道了) is pressed, a second book change must bring the camera
        // back; otherwise readsAFrame finds no camera and fails.
        swap.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(readsAFrame(cameraFragment, view));
        controller.pause().stop().destroy();
    }

    /** The reading screen opened a second time stacks its pages on its own main fragment. */
    @Test
    public void aReopenedScreenUsesItsOwnMainFragment() {
        Intent intent = new Intent(app, ReadBookActivity.class);
        // Both screens are built from the same intent, so only the screen instance differs.
        ActivityController<ReadBookActivity> first = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Uses MainPageManager while the first screen is alive, so the singleton has worked with
        // that screen's fragments before the screen is destroyed.
        MainPageManager.getInstance().findFragment(MainPageManager.cartoonTag);
        first.pause().stop().destroy();

        ActivityController<ReadBookActivity> second = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        MainFragment main = (MainFragment) second.get().getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment);
        // The singleton's fragment manager must be the new main fragment's child manager, not the
        // one from the destroyed screen.
        assertSame(main.getChildFragmentManager(), MainPageManager.getInstance().getFragmentManager());
        second.pause().stop().destroy();
    }

    /** A change of book in page mode that finds no book ends after its time-out. */
    @Test
    public void aBookChangeThatFindsNoBookEnds() {
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class,
                new Intent(app, ReadBookActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        // Puts the screen in page mode with a cartoon playing and a book change under way, then
        // starts the delay that is expected to end the change.
        MainPageManager.getInstance().setCurMode(CameraFragment.HandleMode.check_reading.name());
        MainPageManager.getInstance().setStatus(AppState.play_cartoon);
        CartoonPlayer.setChangingBook(true);
        TaskDelayManager.getInstance().startDelay();

        // Moving the looper clock on by 36 s runs every delayed task due by then, including the
        // time-out.
        ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);
        assertFalse(CartoonPlayer.isChangingBook());
        controller.pause().stop().destroy();
    }

    /** Debug mode binds the views after its dialog: a turn to landscape while it is open keeps the screen. */
    @Test
    public void aTurnWhileTheDebugDialogIsOpenKeepsTheScreen() {
        // Debug mode is set before setup(), so the screen opens the dialog that the test answers
        // later.
        SdkCore.getSettings().setDebugMode(1);
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class,
                new Intent(app, ReadBookActivity.class)).setup();
        // Switching the qualifiers to landscape first makes the configuration passed to
        // configurationChange a landscape one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration(), app.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Once the latest dialog's negative button is pressed, the landscape back view must be
        // showing.
        assertTrue(controller.get().findViewById(AppResources.IdRes.land_back_left).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    /** Hands the open camera a preview frame: true when the reading screen read it. */
    private static boolean readsAFrame(CameraFragment cameraFragment, CVCamera view) {
        // mCamera is the view's private camera; a null value means the camera is closed and no
        // frame can be read.
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        if (camera == null) {
            return false;
        }
        // The buffer is YUV 4:2:0 at width × height × 3 / 2 bytes; for example, 640 × 480 gives
        // 460,800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        long before = ReflectionHelpers.getField(cameraFragment, "lastHandleImageTime");
        // The shadow hands the bytes to the callback registered on the camera for preview frames.
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        long after = ReflectionHelpers.getField(cameraFragment, "lastHandleImageTime");
        // A later lastHandleImageTime is taken as proof that the fragment handled the frame.
        return after > before;
    }

    /** A connected Wi-Fi network, named as a phone names it (Robolectric's default has no type name). */
    private static void onWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow leaves the type name unset; setting the field makes getTypeName() return
        // WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
