/*
 * Runs the app from its launcher activity under Robolectric and walks it screen by screen, acting
 * like a new user on the screens that wait for one. start() builds each activity, lets act() fill
 * and tap it, then waits for the next activity the app starts. It prints the screen's visible
 * texts and saves a PNG of it. On the main screen it also saves one PNG per extra tab. tap(),
 * draw() and collectTexts() all lay the window out on a 720x1280 screen. StartChainTest reuses
 * tap().
 */
package com.lannezo.bandubao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.design.widget.TabLayout;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannezo.robot.sdk.phone.business.CartoonBookManager;

import org.junit.Test;
import org.opencv.core.Mat;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README: starts the launcher activity of the manifest under Robolectric, follows
 * the screens it opens, and prints each one with its visible texts; a PNG of each lands in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Lets the walk run outside a test runner: it prints each failure's stack trace and exits with
     * 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Asks the package manager for this app's own launcher activities. If the manifest
        // declares none, launchers.get(0) throws and nothing runs.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Intent.setClassName returns the same object, so next is main with its component set to
        // the first launcher found.
        Intent next = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneHost.setUp(RuntimeEnvironment.getApplication());
        File dir = new File("target/start");
        dir.mkdirs();
        // Walks at most 10 screens. It stops early once a screen starts nothing within its wait,
        // because next is then null.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            act(activity);
            // Each round checks for a started activity, then sleeps 100 ms and advances the main
            // looper 100 ms, for at most 100 rounds (about 10 s). getNextStartedActivity removes
            // the intent from the queue, so each started screen is walked once.
            for (int i = 0; i < 100 && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // The texts and picture come from the whole decor view, so dialogs in their own
            // windows are left out.
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            draw(root, png);
            System.out.println("screen " + screen + ": " + activity.getClass().getName() + "\n  texts:" + texts
                    + (ShadowToast.getTextOfLatestToast() == null ? "" : "\n  last toast: " + ShadowToast.getTextOfLatestToast())
                    + "\n  picture: " + png);
            // Activities without a tabLayout give null here. The instanceof test comes first in
            // the loop condition, so getTabCount() is only called on MainActivity.
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            // Starts at tab 1 because tab 0 is the one already drawn above. With 4 tabs this saves
            // pictures for tabs 1, 2 and 3.
            for (int tab = 1; activity instanceof MainActivity && tab < tabs.getTabCount(); tab++) {
                tabs.getTabAt(tab).select();
                // Gives the tab switch 500 ms of main-looper time before the redraw, so the
                // picture shows the selected page.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + "-tab" + tab + ".png");
                draw(root, png);
                System.out.println("  tab " + tab + " picture: " + png);
            }
        }
    }

    /**
     * What a new user does on the screens that wait for one: registers a phone with the verify code
     * that the stand-in server sent, names the baby, holds the robot's QR code up to the camera, then
     * reads a library book by camera (伴读 -> 读: its cover, then a page).
     */
    private static void act(Activity activity) throws Exception {
        // Matches on the simple class name, so the package of each activity does not matter.
        // Screens with no case fall to default and are left as they open.
        switch (activity.getClass().getSimpleName()) {
            case "UserLoginActivity":
                activity.findViewById(R.id.tv_register_new).performClick();
                break;
            case "UserRegisterActivity":
                // nextInt(89999999) gives 0..89999998, so the suffix is 10000000..99999998, always
                // 8 digits. The phone number is therefore 11 digits starting with 139, for example
                // 13912345678. A random number keeps reruns from reusing one phone.
                String phone = "139" + (10000000 + new Random().nextInt(89999999));
                ((TextView) activity.findViewById(R.id.et_phone)).setText(phone);
                activity.findViewById(R.id.bt_code).performClick();
                String code = null;
                // Polls for up to 100 rounds, advancing the looper 100 ms before each read. This
                // lets the code request posted by the click reach the server first.
                for (int i = 0; i < 100 && code == null; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    // Takes the first run of six digits in the server's answer for this phone. If
                    // none turns up in 100 tries, code stays null and the code field is set from
                    // null.
                    Matcher digits = Pattern.compile("\\d{6}").matcher(read(server() + "/standin/sms?mobile=" + phone));
                    code = digits.find() ? digits.group() : null;
                }
                ((TextView) activity.findViewById(R.id.et_code)).setText(code);
                ((TextView) activity.findViewById(R.id.et_password)).setText("start123");
                ((CompoundButton) activity.findViewById(R.id.cb_register_rule)).setChecked(true);
                activity.findViewById(R.id.login).performClick();
                break;
            case "UserInfoActivity":
                ((TextView) activity.findViewById(R.id.et_nickname)).setText("小宝");
                // The sex row and birthday row each open a dialog. Each following tap reaches into
                // the latest dialog, so these taps must stay in this order.
                tap(activity.findViewById(R.id.ll_sex));
                tap(ShadowDialog.getLatestDialog().findViewById(R.id.men));
                tap(activity.findViewById(R.id.ll_birthday));
                tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // the date it offers
                tap(activity.findViewById(R.id.bt_save));
                break;
            case "QRInvitationActivity":
                // The 640x480 size given here matches the frame size passed to qrFrame below.
                Camera camera = PhoneHost.scanCamera(activity, 640, 480);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // The robot id is "robot-" followed by the current milliseconds modulo 100000, for
                // example robot-4821, so each run binds a different id.
                byte[] frame = PhoneHost.qrFrame("robot-" + System.currentTimeMillis() % 100000, 360, 640, 480);
                // At most 300 frames, each followed by a 50 ms sleep and 100 ms of looper time.
                // The loop ends once the activity finishes or a new start is queued.
                for (int i = 0; i < 300 && !activity.isFinishing() && !movedOn(); i++) { // held up until the screen moves on
                    shadowOf(camera).invokePreviewCallback(frame);
                    camera.setOneShotPreviewCallback(null); // the scan asks for one frame at a time; the host's camera kept giving them
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                break;
            case "MainActivity": // 伴读 -> 读
                tap(activity.findViewById(R.id.tv_read));
                break;
            case "ReadGuideActivity":
                // Taps the next/finish button up to three times, stopping as soon as a start is
                // queued.
                for (int i = 0; i < 3 && !movedOn(); i++) {
                    tap(activity.findViewById(R.id.bt_next_finish));
                }
                break;
            case "ReadBookActivity": // a library cover held up until its book opens, then its second page until that plays
                Camera reader = null;
                // The reading screen opens its camera later, so this polls for up to 100 rounds of
                // 100 ms. If none appears, reader stays null and is still passed on.
                for (int i = 0; i < 100 && (reader = PhoneHost.camera(activity)) == null; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                Mat cover = PhoneHost.picture(server() + "/files/img/book-1002.png");
                // holdUp is given the cover frame and the condition that the book manager has a
                // book. The page is shown only after that.
                PhoneHost.holdUp(reader, () -> PhoneHost.frame(cover), () -> CartoonBookManager.getInstance().getBook() != null);
                Mat page = PhoneHost.picture(server() + "/files/books/1002/p2.png");
                // Page index 1 stands for the second page, the one pictured in p2.png.
                PhoneHost.holdUp(reader, () -> PhoneHost.frame(page), () -> CartoonBookManager.getInstance().getCurrentPage() == 1);
                System.out.println("  reading: " + (CartoonBookManager.getInstance().getBook() == null ? "no book"
                        : CartoonBookManager.getInstance().getBook().getTitle() + ", page index " + CartoonBookManager.getInstance().getCurrentPage()));
                break;
            default:
        }
    }

    /**
     * Only peeks, so the intent stays queued for start() to take with getNextStartedActivity.
     */
    private static boolean movedOn() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /**
     * A user's tap: a touch in the middle of the view as it is laid out on the 720x1280 screen
     * (its activity's or its dialog's window), scrolled into view, then the clicks it posts.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        // Activity windows have MATCH_PARENT height and are measured to exactly 1280. Other
        // windows, such as wrap-content dialogs, get at most 1280 and take their own measured
        // height.
        boolean fills = ((WindowManager.LayoutParams) root.getLayoutParams()).height == ViewGroup.LayoutParams.MATCH_PARENT;
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, fills ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        // Lays the window out from the top-left corner, so window positions below are screen
        // positions.
        root.layout(0, 0, 720, root.getMeasuredHeight());
        // Passing true asks each parent to scroll at once, so a row below the fold is on screen
        // before it is checked.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolled into view
        // Refuses views a person could not hit: hidden ones, ones with a hidden ancestor, and
        // zero-size ones. A click on them would pass here without ever reaching the screen.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("no user can tap " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands at the view's centre. A view at (100, 200) in the window, sized 80x40,
        // is touched at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event carries a time 100 ms after the down, at the same point, so the pair reads
        // as one short press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(); // the bound clicks take one click at a time
    }

    /**
     * The server address comes from the app's own string resource, so the walk talks to whichever
     * server the build points at.
     */
    private static String server() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    private static String read(String url) throws Exception {
        // Reads the whole body as UTF-8. try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Walks the view tree depth first and appends each non-empty text as " [text]". Two labels "A"
     * and "B" give " [A] [B]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        // Skips INVISIBLE and GONE views together with all their children, so only text that can
        // be seen is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Unlike tap(), this always lays the root out at exactly 720x1280. The picture is therefore
     * full screen size, whatever the window's own height.
     */
    private static void draw(View root, File png) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
