/*
 * Drives the app's start-up screens under Robolectric against one MockWebServer. The server lives
 * in a static field that App starts on its first creation and later applications reuse. App points
 * both ChannelUtils server URLs at that server before the app's own onCreate runs. setUp then
 * installs a dispatcher that fakes the login, verify-code, baby-profile and device endpoints, and
 * it records what they received in the instance fields. Tests build activities, act on their views
 * and wait with waitFor or nextStarted, which move the main looper's clock forward while
 * background requests finish; some tests swap in their own dispatcher to shape or record requests.
 */
package com.lannezo.bandubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.ui.activity.AppSettingActivity;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.ui.activity.UserMessageActivity;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.CardUseInfo;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.ui.ReadBookSettingActivity;
import com.lannezo.bandubao.user.ui.SystemMessageActivity;
import com.lannezo.bandubao.user.ui.UserInfoActivity;
import com.lannezo.bandubao.user.ui.UserLoginActivity;
import com.lannezo.bandubao.user.ui.UserRegisterActivity;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The start of the app against the test's own backend: the splash logs a known user in and opens
 * the main screen with its four tabs; a wrong password keeps the login screen; a new phone
 * registers with the verify code that the server sent and goes on to the baby's profile, which the
 * user fills by tapping its rows; the my tab's entries open their screens when tapped; a returning
 * user's reading tab plays its read animation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws as the start command does; its own sandbox keeps the app it starts away from the other tests
public class StartChainTest {

    /**
     * Static so that App, which holds no reference to the test instance, can set it and setUp can
     * read it; once started it is reused by every later application in the same JVM.
     */
    private static MockWebServer server;
    /**
     * The code the fake server claims to have sent. It stays null until a sendverifycode request
     * arrives, and after that a login whose body carries it counts as a registration.
     */
    private String sentCode;
    /**
     * The device id cut from the last bind path, e.g. /bandubao/device/bind/robot-9 gives robot-9.
     */
    private String boundRobot;
    /**
     * Raw body of the last savebabyinfo request, later searched for the sex and name fields.
     */
    private String savedBaby;

    /** The server that the App below points the app at. */
    public static MockWebServer server() {
        // Lets other test classes that run under App install their own dispatcher on the same
        // server.
        return server;
    }

    /** The app as it starts, with the server setting pointed at the test's server first (the app asks it for its settings at once). */
    public static class App extends AppContext {
        @Override
        public void onCreate() {
            try {
                // Starts a server only if no earlier application did, so the port stays the same
                // across the run.
                if (server == null) {
                    server = new MockWebServer();
                    server.start();
                }
            } catch (java.io.IOException e) {
                // Rethrown unchecked because onCreate cannot declare IOException, and the app has
                // nothing to talk to without the server.
                throw new IllegalStateException(e);
            }
            String url = server.url("/").toString();
            ChannelUtils.setServerUrl(url.substring(0, url.length() - 1));
            // The SDK's ChannelUtils is set as well, and both are set before super.onCreate so the
            // app's first settings request already goes to the test server.
            com.lannezo.robot.sdk.phone.core.utils.ChannelUtils.setServerUrl(url.substring(0, url.length() - 1));
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Replaces whatever dispatcher a previous test left, so each test starts with this one
        // unless it sets its own.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The body is read once here, because reading an okio buffer consumes it.
                String body = request.getBody().readUtf8();
                // Any sendverifycode request sets the fixed code, which
                // aNewPhoneRegistersWithTheSentCode then types back in.
                if (path.contains("action=sendverifycode")) {
                    sentCode = "246810";
                    return ok("{}");
                }
                if (path.contains("action=login")) {
                    // A login passes if its body holds password secret1, or if it holds the code
                    // sent earlier; any other login gets code 1402, whose desc the login test
                    // expects as its toast.
                    boolean known = body.contains("\"password\":\"secret1\"");
                    boolean registers = sentCode != null && body.contains("\"verifycode\":\"" + sentCode + "\"");
                    if (!known && !registers) {
                        return new MockResponse().setBody("{\"code\":\"1402\",\"desc\":\"密码错误\"}");
                    }
                    // A known password gets babyid 3 and a registration gets babyid 0; both get
                    // userid 7 and token tok-7.
                    return ok("{\"userid\":7,\"token\":\"tok-7\",\"babyid\":" + (known ? 3 : 0)
                            + ",\"hardwareid\":0,\"role\":1,\"channelinfo\":{\"name\":\"伴读宝\",\"time\":\"\"}}");
                }
                if (path.contains("action=savebabyinfo")) {
                    savedBaby = body;
                    return ok("{\"babyid\":5,\"groupid\":6}");
                }
                // The device id is whatever follows the bind prefix, and it is echoed back as
                // deviceId without the code/result envelope.
                if (path.startsWith("/bandubao/device/bind/")) {
                    boundRobot = path.substring("/bandubao/device/bind/".length());
                    return new MockResponse().setBody("{\"name\":\"伴读宝\",\"time\":\"\",\"subject\":\"\",\"deviceId\":\"" + boundRobot + "\"}");
                }
                // Skin requests also get a bare device record rather than the ok envelope.
                if (path.startsWith("/bandubao/device/skin")) {
                    return new MockResponse().setBody("{\"name\":\"伴读宝\",\"time\":\"\",\"subject\":\"\",\"deviceId\":\"r1\"}");
                }
                // Every other request gets an empty success result.
                return ok("{}");
            }
        });
    }

    /**
     * Wraps a result in the 0000 success envelope, e.g. ok("{}") gives
     * {"code":"0000","desc":"ok","result":{}}.
     */
    private static MockResponse ok(String result) {
        return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
    }

    /** Runs the main looper, its clock included, until done() holds or 10 s pass. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time. Each pass moves the looper's fake clock 100 ms and
        // sleeps 10 ms of real time so that work on other threads can post back. waitFor never
        // fails by itself, so callers assert after it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Returns the intent of the first started activity of the wanted class, or null once waitFor's
     * deadline passes.
     */
    private static Intent nextStarted(final Class<? extends Activity> wanted) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Each check drains every started intent. Intents for other classes are dropped,
                // so a later call only sees starts made after it, and if the wanted class was
                // started twice the last intent is kept.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Intents without a component, i.e. implicit ones, are skipped.
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(wanted.getName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void splashLogsInAndOpensTheMainScreenWithItsTabs() throws Exception {
        // Saved credentials as an earlier login would leave them, with the password stored in the
        // form PasswordCipher.encrypt gives.
        PrefsUtil.putString("username", "13900000007");
        PrefsUtil.putString("password", PasswordCipher.encrypt("secret1"));
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The splash's login answer must already be saved when MainActivity is started, which the
        // token check relies on.
        Intent main = nextStarted(MainActivity.class);
        assertNotNull(main);
        assertEquals("tok-7", CoreProvider.getPreferences().getToken());
        // The started intent is built into an activity by hand, since Robolectric only records
        // started activities and does not launch them.
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // the skin names no picture-book counselor, so its icon (whose tap opens the counselor's page) is not offered
        assertEquals(View.GONE, home.findViewById(R.id.cartoon_counselor).getVisibility());
        // with no skin the main screen and the reading tab take the app's own background colour
        int own = home.getResources().getColor(R.color.home_bg_theme_color);
        assertEquals(own, ((ColorDrawable) home.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(own, ((ColorDrawable) home.findViewById(R.id.cl_read).getBackground()).getColor());
        // Tab titles are joined with no separator, in tab order, to be compared with one string.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.name)).getText());
        }
        assertEquals("伴读图书学堂我的", titles.toString());
    }

    @Test
    public void aLinkWhosePageIsNoNumberStillOpensTheMainScreen() throws Exception {
        PrefsUtil.putString("username", "13900000007");
        PrefsUtil.putString("password", PasswordCipher.encrypt("secret1"));
        // The link's page parameter is a word rather than a number; the splash must still go on to
        // MainActivity.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bandubao://open?page=discovery"))).setup();

        assertNotNull(nextStarted(MainActivity.class));
    }

    @Test
    public void aForcedUpdatesButtonDownloadsTheNewApp() throws Exception {
        final List<String> paths = new ArrayList<>();
        // Records every path asked and answers each with an empty success, so the apk download can
        // be seen.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return ok("{}");
            }
        });
        // A stored version code far above the app's, needUpdate 2 and a download link on the test
        // server set up the update state before MainActivity starts, so the dialog's positive
        // button has a file to fetch.
        PrefsUtil.putString(PrefsUtil.versionCode, "999999");
        PrefsUtil.putInt(PrefsUtil.needUpdate, 2);
        PrefsUtil.putString(PrefsUtil.downloadLink, server.url("/app/bandubao.apk").toString());
        Robolectric.buildActivity(MainActivity.class).setup();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Done when the apk path has been requested; the assert after it prints every path seen if
        // it never was.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paths.contains("/app/bandubao.apk");
            }
        });
        assertTrue(paths.toString(), paths.contains("/app/bandubao.apk"));
    }

    @Test
    public void anExpiredTokenLogsInAgainAndTheRequestGoesThroughWithTheNewOne() throws Exception {
        PrefsUtil.putString("username", "13900000007");
        PrefsUtil.putString("password", PasswordCipher.encrypt("secret1"));
        // The stale token: any request other than login that does not carry Bearer tok-7 gets a
        // 401 with code 1401.
        CoreProvider.getPreferences().setToken("tok-old");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("action=login")) {
                    // Login hands out tok-7, the only token the other requests accept.
                    return ok("{\"userid\":7,\"token\":\"tok-7\",\"babyid\":3,\"role\":1,\"channelinfo\":{\"time\":\"\"}}");
                }
                if (!"Bearer tok-7".equals(request.getHeader("Authorization"))) {
                    return new MockResponse().setResponseCode(401).setBody("{\"code\":1401,\"message\":\"token\"}");
                }
                return new MockResponse().setBody("{\"amount\":1}");
            }
        });
        // Holds the amount on success or "fail <code>" on failure, so a failing assert shows which
        // came back.
        final Object[] outcome = new Object[1];
        UserApi.getInstance().fetchCardUseInfo(new CoreProvider.TaskCallbackWithCode<CardUseInfo>() {
            @Override
            public void taskOk(String task, CardUseInfo info) {
                outcome[0] = info.amount;
            }

            @Override
            public void taskFail(String task, int code, Object errMsg) {
                outcome[0] = "fail " + code;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        // The result can only be 1 if the call was sent again with tok-7 after the 401, since the
        // first try with tok-old is always refused.
        assertEquals(1, outcome[0]);
    }

    @Test
    public void aReturningUsersHomePlaysTheReadAnimation() throws Exception {
        // Baby info and the guide flag are set as an earlier start would leave them, and the
        // listed permissions are granted up front.
        BabyInfo baby = new BabyInfo();
        baby.name = "小宝";
        CoreProvider.getAccountManager().setBabyInfo(baby);
        CoreProvider.getPreferences().setBookSortGuideShown(true); // seen on an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The cast itself fails the test if the read button's drawable is not a GifDrawable.
        GifDrawable read = (GifDrawable) ((ImageView) home.findViewById(R.id.tv_read)).getDrawable();
        assertTrue(read.isRunning());
    }

    @Test
    public void theReadingTabsCounterRefreshWaitsWhileTheScreenIsPausedAndGoesOnWhenItResumes() throws Exception {
        // Synchronized because the dispatcher adds from the server's thread while the test reads
        // from its own.
        final List<String> counts = Collections.synchronizedList(new ArrayList<String>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only device/online requests are counted, as the sign of a counter refresh.
                if (request.getPath().endsWith("device/online")) {
                    counts.add(request.getPath());
                }
                return ok("{}");
            }
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup(); // no baby, so the tab refreshes its counters
        // Waits up to 5 s of real time without idling the looper, so the fake clock stays where it
        // is while the first request arrives.
        for (int i = 0; i < 100 && counts.isEmpty(); i++) { // the first refresh's request; the clock stands
            Thread.sleep(50);
        }
        // The clear comes after the pause, so only requests made while paused are counted below.
        home.pause(); // before the egg's one loop ends
        counts.clear();
        // 80 steps of 100 ms move the fake clock forward by 8 s.
        for (int i = 0; i < 80; i++) { // eight seconds: the egg ends, and five seconds more
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(counts.toString(), 0, counts.size());

        home.resume();
        // waitFor gives up after about 10 s of real time; the assert then prints what did arrive.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counts.size() >= 2; // at once, and again five seconds after the egg
            }
        });
        assertTrue(counts.toString(), counts.size() >= 2);
    }

    @Test
    public void theReadingTabsWeekStripComesBackWhenItsViewIsMadeAgain() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // myinfo answers a profile with birthday 1, and every other request gets an empty
                // success.
                return ok(request.getPath().contains("action=myinfo") ? "{\"babyinfo\":{\"birthday\":1}}" : "{}");
            }
        });
        CoreProvider.getAccountManager().setBabyInfo(new BabyInfo()); // a birthday, here and in the server's profile, so the tab shows the week
        CoreProvider.getPreferences().setBookSortGuideShown(true);
        FragmentManager fragments = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // finds page 0.
        Fragment read = fragments.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0"); // the reading tab
        // commitNow runs each transaction at once, so the view is torn down and built again before
        // the checks below.
        fragments.beginTransaction().detach(read).commitNow(); // its view goes, the tab stays
        fragments.beginTransaction().attach(read).commitNow();

        // The rebuilt view must get its adapter again, with one item for each of the 7 days.
        RecyclerView week = read.getView().findViewById(R.id.recyclerView);
        assertNotNull(week.getAdapter());
        assertEquals(7, week.getAdapter().getItemCount());
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() throws Exception {
        // No credentials are stored before this, and the dispatcher refuses wrong-pw with 1402.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000007");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-pw");
        login.findViewById(R.id.login).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing may be saved on a refused login: isLogin stays false and username stays empty.
        assertFalse(PrefsUtil.getBoolean(PrefsUtil.isLogin));
        assertEquals("", PrefsUtil.getString("username"));
    }

    @Test
    public void aLoginKeepsNoPlainPasswordAndTheNextStartLogsInWithWhatItKept() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000007");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        assertNotNull(nextStarted(MainActivity.class));

        // Each of the three preference files is searched for secret1 as any stored value.
        for (String file : new String[]{"bandubao", "txrobot", "sdk_settings"}) {
            assertFalse(file, RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getAll().containsValue("secret1"));
        }
        // Clearing the token makes the splash log in again from what was kept in order to get
        // tok-7 back.
        CoreProvider.getPreferences().setToken(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStarted(MainActivity.class));
        assertEquals("tok-7", CoreProvider.getPreferences().getToken());
    }

    @Test
    public void aNewPhoneRegistersWithTheSentCode() throws Exception {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000008");
        // Asks the fake server for a code; the dispatcher then sets sentCode to its fixed value,
        // which the wait below watches for.
        register.findViewById(R.id.bt_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentCode != null;
            }
        });
        ((EditText) register.findViewById(R.id.et_code)).setText(sentCode);
        ((EditText) register.findViewById(R.id.et_password)).setText("newpass1");
        ((CheckBox) register.findViewById(R.id.cb_register_rule)).setChecked(true);
        register.findViewById(R.id.login).performClick();

        Intent profile = nextStarted(UserInfoActivity.class);
        assertNotNull(profile);
        // The profile screen must be opened in its register mode, and the new phone must be saved
        // as the username.
        assertTrue(profile.hasCategory("register"));
        assertEquals("13900000008", PrefsUtil.getString("username"));
    }

    @Test
    public void theRobotsQrCodeSeenByTheCameraBindsIt() throws Exception {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QRInvitationActivity.class);
        // The scan screen is opened with request code 9003 set through IntentUtils.
        IntentUtils.putRequestCode(scan, 9003);
        QRInvitationActivity activity = Robolectric.buildActivity(QRInvitationActivity.class, scan).setup().get();
        Camera camera = PhoneHost.scanCamera(activity, 320, 240);

        // One preview frame with a QR code for robot-9 must be enough to call the bind path and
        // store that id.
        shadowOf(camera).invokePreviewCallback(PhoneHost.qrFrame("robot-9", 200, 320, 240));

        assertNotNull(nextStarted(MainActivity.class));
        assertEquals("robot-9", boundRobot);
        assertEquals("robot-9", CoreProvider.getPreferences().getBindId());
    }

    @Test
    public void aNewUserFillsTheBabyProfileByTappingItsRows() throws Exception {
        Intent register = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).addCategory("register");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, register).setup().get();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("小宝");
        // Opens the sex dialog, whose woMen row is then tapped.
        StartApp.tap(info.findViewById(R.id.ll_sex));
        StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.woMen));
        StartApp.tap(info.findViewById(R.id.ll_birthday));
        // The date picker's positive button with the date it opened on, which the assert below
        // expects to be 2015-06-01.
        StartApp.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex_tv)).getText().toString());
        assertEquals("2015-06-01", ((TextView) info.findViewById(R.id.tv_birthday_date)).getText().toString());
        StartApp.tap(info.findViewById(R.id.bt_save));

        assertNotNull(nextStarted(MainActivity.class));
        // The saved body must carry sex 0 for the choice made and the typed nickname.
        assertTrue(savedBaby, savedBaby.contains("\"sex\":0") && savedBaby.contains("\"name\":\"小宝\""));
    }

    @Test
    public void theMyTabsEntriesOpenTheirScreensByTaps() throws Exception {
        CoreProvider.getPreferences().setToken("tok-7"); // signed in
        SkinInfo skin = new Gson().fromJson("{\"system\":{\"customer\":true}}", SkinInfo.class); // the channel offers customer service
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("skinInfo", skin);
        Activity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Index 3 is the fourth tab, the my tab whose entries are tapped below.
        StartApp.tap(tabs.getTabAt(3).getCustomView());
        ViewPager pages = home.findViewById(R.id.viewPager);
        // Each pass moves the clock 16 ms and draws the window into a 720x1280 bitmap so the pager
        // lays out and scrolls. It stops once scrollX reaches three page widths or after 100
        // passes.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && pages.getScrollX() != 3 * pages.getWidth(); i++) { // the pages slide to the tab
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(new Canvas(frame));
        }
        // entries[i] must open screens.get(i), so the two lists have to stay in the same order.
        int[] entries = {R.id.readbook_setting, R.id.system_setting, R.id.lately_learn, R.id.image, R.id.system_message, R.id.contact_service};
        List<Class<? extends Activity>> screens = Arrays.asList(ReadBookSettingActivity.class, AppSettingActivity.class,
                SchoolSecond2Activity.class, UserMessageActivity.class, SystemMessageActivity.class, WebViewActivity.class);
        for (int i = 0; i < entries.length; i++) {
            StartApp.tap(home.findViewById(entries[i]));
            // nextStarted drains the recorded intents, so each check only sees what its own tap
            // started.
            assertNotNull(screens.get(i).getSimpleName(), nextStarted(screens.get(i)));
        }
    }
}
