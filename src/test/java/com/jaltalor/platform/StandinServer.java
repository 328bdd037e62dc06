/*
 * Gives tests a real HTTP server process and helpers that drive the app against it. url starts the
 * Python process once per JVM and caches its address in base, which start, passOn and lastSmsCode
 * all use, so url, start or passOn must run before lastSmsCode. start also binds the player
 * service for Robolectric, points the platform's base URL at the process and sets media durations,
 * while passOn makes a MockWebServer relay requests to the process. waitFor pumps the main looper
 * while a test waits for answers from background threads, and signIn and signUp combine it with
 * the server's SMS outbox to log a phone in.
 */
package com.jaltalor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.util.StoragePaths;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The stand-in server (stubs/server/standin.py) for the tests: one process per test run, on a free
 * loopback port with its own data folder, which the audio platform's base URL points at, and to which
 * the started app's server (StartChainTest) can pass its requests on.
 */
public final class StandinServer {
    private static String base;

    public static String start(Application app) throws Exception {
        // Makes sure the process is running and base is set before base is used below.
        url();
        StoragePaths.setApplication(app);
        // The system's part in binding the player service: hand the service's binder to bindService.
        PlayerService service = Robolectric.setupService(PlayerService.class);
        // Pairs the component name with the binder of a service that Robolectric has built, so a
        // bindService call for PlayerService connects to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        HttpServices.ServiceAccessors.baseUrl = base + "/jaltalor/";
        // Clients cached for an earlier base URL would keep calling the old server.
        forgetClients();
        // The host's media player knows no file by itself: every source plays as a 2 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return base;
    }

    /** The stand-in server's address; its process is started on first use, once a test run (sandbox). */
    public static String url() throws Exception {
        if (base == null) {
            int port;
            // Port 0 asks the system for a free port. The port number is read and the socket
            // closed, so the Python process can bind that port.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/standin.py", "--port", String.valueOf(port));
            pb.environment().put("STANDIN_LOG", "1");
            // Each start of the process gets a new empty temporary directory as its data folder.
            pb.environment().put("STANDIN_DATA", Files.createTempDirectory("standin").toString());
            // Output and errors go to one log file per port under target, and that directory must
            // exist relative to the working directory.
            pb.redirectErrorStream(true).redirectOutput(new File("target/standin-" + port + ".log"));
            final Process process = pb.start();
            // base is kept for the whole run, so the process is destroyed only when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls for up to 20 s: a successful connect means the server is listening, and each
            // failure waits 100 ms before the next try.
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server did not start");
                    Thread.sleep(100);
                }
            }
            // Set only after the server has answered, so a failed start leaves base null and the
            // next call tries again.
            base = "http://127.0.0.1:" + port;
        }
        return base;
    }

    /** The test's own server passes every request on to the stand-in server, as it came (method, headers, body). */
    public static String passOn(MockWebServer server) throws Exception {
        // Starts the process too if it is not running yet.
        final String standin = url();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The recorded path includes any query string, so it is appended to the
                    // address unchanged.
                    HttpURLConnection call = (HttpURLConnection) new URL(standin + request.getPath()).openConnection();
                    call.setRequestMethod(request.getMethod());
                    // Each header name is copied with the value that getHeader returns for it.
                    for (String name : request.getHeaders().names()) {
                        call.setRequestProperty(name, request.getHeader(name));
                    }
                    byte[] body = request.getBody().readByteArray();
                    // setDoOutput is set only for a non-empty body, so a request without a body is
                    // sent without one.
                    if (body.length > 0) {
                        call.setDoOutput(true);
                        call.getOutputStream().write(body);
                    }
                    // For status 400 and above HttpURLConnection gives the body through
                    // getErrorStream, which can be null when there is no body; in that case the
                    // reply has an empty body.
                    InputStream in = call.getResponseCode() >= 400 ? call.getErrorStream() : call.getInputStream();
                    MockResponse response = new MockResponse().setResponseCode(call.getResponseCode())
                            .setBody(new Buffer().write(in == null ? new byte[0] : in.readAllBytes()));
                    // The content type is copied only when the process sent one.
                    return call.getContentType() == null ? response : response.setHeader("Content-Type", call.getContentType());
                } catch (IOException e) {
                    // Any I/O failure while reaching the process becomes a 502 for the app.
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
        return standin;
    }

    /** Runs the main looper until done says so (answers arrive from background threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Allows 10 s. Each round runs the main-looper tasks due within 20 ms of its clock, then
        // sleeps 20 ms of real time so background threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        // done is checked before the first round, so a condition that is already true returns at
        // once.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped together with all its children. Text views with
        // empty text are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Goes depth first with children in index order, which gives layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private StandinServer() {
    }

    /** The platform keeps one client per service interface, made for the first base URL: tests of other servers drop them. */
    public static void forgetClients() throws Exception {
        // Reaches the private serviceCache field by reflection, so a rename of that field breaks
        // this at run time with NoSuchFieldException.
        java.lang.reflect.Field cache = com.jaltalor.platform.http.helper.ServiceManager.class.getDeclaredField("serviceCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(com.jaltalor.platform.http.helper.ServiceManager.getInstance())).clear();
    }

    /** Signs in on the login screen that the intent opens, by phone and the code the server texts. */
    public static void signIn(Intent login, final String phone) throws Exception {
        // setup runs the activity through create, start and resume so that its views exist.
        final DialogLoginActivity dialog = Robolectric.buildActivity(DialogLoginActivity.class, login).setup().get();
        dialog.findViewById(R.id.btn_phone_login).performClick();
        // The phone field exists only after the phone-login button has switched the screen.
        waitFor(() -> dialog.findViewById(R.id.et_phone_number) != null);
        ((TextView) dialog.findViewById(R.id.et_phone_number)).setText(phone);
        dialog.findViewById(R.id.btn_get_code).performClick();
        // Waits until the server's outbox holds a code for this phone, which needs base to be set.
        waitFor(() -> lastSmsCode(phone) != null);
        ((TextView) dialog.findViewById(R.id.et_valid_code)).setText(lastSmsCode(phone));
        dialog.findViewById(R.id.btn_login).performClick();
        // The login is done when the dialog finishes.
        waitFor(dialog::isFinishing);
    }

    /**
     * Signs a phone up to the robot backend (through the app's server, passed on to the stand-in server) as
     * the register screen does: the app asks for a verify code and logs in with the code the stand-in texts.
     */
    public static void signUp(String phone, String password) throws Exception {
        // The answer to the code request is not checked; the wait on the outbox below shows
        // whether the request went through.
        UserApi.getInstance().sendVerifyCode(phone, new Answer());
        waitFor(() -> lastSmsCode(phone) != null);
        Answer login = new Answer();
        UserApi.getInstance().login(phone, lastSmsCode(phone), password, login);
        // Waits for a successful login. A failed login never sets success, so the wait then ends
        // with timed out after 10 s.
        waitFor(() -> login.success);
    }

    /**
     * Records only whether the last taskOk response reported success. taskFail leaves the flag as
     * it is.
     */
    private static class Answer implements CoreProvider.TaskCallbackWithCode<Response<?>> {
        boolean success;

        @Override
        public void taskOk(String task, Response<?> response) {
            success = response.isSuccess();
        }

        @Override
        public void taskFail(String task, int code, Object errMsg) {
        }
    }

    /** The last verify code the stand-in "sent" by SMS to the phone (its outbox). */
    public static String lastSmsCode(String phone) throws Exception {
        // Reads base directly, so url must have run first.
        try (java.io.InputStream in = new java.net.URL(base + "/standin/sms?mobile=" + phone).openStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            // Finds each "code": "digits" pair in the reply. The loop keeps the last match, so
            // when the outbox lists several messages the one listed last wins, and no match gives
            // null.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\\s*\"(\\d+)\"").matcher(body);
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }
}
