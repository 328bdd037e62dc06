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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The stand-in server (stubs/server/standin.py) for the audio screens' tests: one process per test
 * run, on a free loopback port with its own data folder, which the platform's base URL points at.
 */
public final class StandinServer {
    private static String base;

    public static String start(Application app) throws Exception {
        if (base == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/standin.py", "--port", String.valueOf(port));
            pb.environment().put("STANDIN_LOG", "1");
            pb.environment().put("STANDIN_DATA", Files.createTempDirectory("standin").toString());
            pb.redirectErrorStream(true).redirectOutput(new File("target/standin-jaltalor.log"));
            final Process process = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server did not start");
                    Thread.sleep(100);
                }
            }
            base = "http://127.0.0.1:" + port;
        }
        StoragePaths.setApplication(app);
        // The system's part in binding the player service: hand the service's binder to bindService.
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        HttpServices.ServiceAccessors.baseUrl = base + "/jaltalor/";
        forgetClients();
        // The host's media player knows no file by itself: every source plays as a 2 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return base;
    }

    /** Runs the main looper until done says so (answers arrive from background threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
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
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private StandinServer() {
    }

    /** The platform keeps one client per service interface, made for the first base URL: tests of other servers drop them. */
    public static void forgetClients() throws Exception {
        java.lang.reflect.Field cache = com.jaltalor.platform.http.helper.ServiceManager.class.getDeclaredField("serviceCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(com.jaltalor.platform.http.helper.ServiceManager.getInstance())).clear();
    }

    /** The last verify code the stand-in "sent" by SMS to the phone (its outbox). */
    /** Signs in on the login screen that the intent opens, by phone and the code the server texts. */
    public static void signIn(Intent login, final String phone) throws Exception {
        final DialogLoginActivity dialog = Robolectric.buildActivity(DialogLoginActivity.class, login).setup().get();
        dialog.findViewById(R.id.btn_phone_login).performClick();
        waitFor(() -> dialog.findViewById(R.id.et_phone_number) != null);
        ((TextView) dialog.findViewById(R.id.et_phone_number)).setText(phone);
        dialog.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> lastSmsCode(phone) != null);
        ((TextView) dialog.findViewById(R.id.et_valid_code)).setText(lastSmsCode(phone));
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor(dialog::isFinishing);
    }

    public static String lastSmsCode(String phone) throws Exception {
        try (java.io.InputStream in = new java.net.URL(base + "/standin/sms?mobile=" + phone).openStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\\s*\"(\\d+)\"").matcher(body);
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }
}
