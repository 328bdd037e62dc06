package com.lannezo.bandubao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lannezo.bandubao.user.UserApi;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.res.AppResources;
import com.lannezo.resources.R;
import com.lannezo.robot.sdk.phone.ui.BookAudioActivity;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading a paper book by camera, as a signed-up user opens the reader (伴读 -> 读): a library cover held up
 * to the camera is recognised by the stand-in server, the book downloads and opens, and a page held up to
 * the camera is recognised on the phone and plays that page's sound; 听录音 then plays the book from that page,
 * page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadingByCameraTest.App.class)
public class ReadingByCameraTest {
    private static String server;

    /** The app as it starts, with its server setting pointed at the stand-in server of this test run. */
    public static class App extends AppContext {
        @Override
        public void onCreate() {
            if (server == null) {
                server = startStandin();
            }
            com.lannezo.robot.phone.core.utils.ChannelUtils.setServerUrl(server);
            com.lannezo.robot.sdk.phone.core.utils.ChannelUtils.setServerUrl(server);
            super.onCreate();
        }
    }

    @Test
    public void aCoverHeldUpOpensItsBookAndAPageHeldUpPlaysThatPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        signUp("139" + (10000000 + System.nanoTime() % 89999999));

        ReadBookActivity reading = Robolectric.buildActivity(ReadBookActivity.class, new Intent(app, ReadBookActivity.class))
                .setup().get();
        waitFor(() -> PhoneHost.camera(reading) != null, () -> null);
        Camera camera = PhoneHost.camera(reading);
        Mat cover = PhoneHost.picture(server + "/files/img/book-1002.png");
        waitFor(() -> CartoonBookManager.getInstance().getBook() != null
                && "月亮船".equals(CartoonBookManager.getInstance().getBook().getTitle()), () -> PhoneHost.frame(cover), camera);

        Mat page = PhoneHost.picture(server + "/files/books/1002/p2.png");
        waitFor(() -> CartoonBookManager.getInstance().getCurrentPage() == 1 && playing().endsWith("/p2.wav"),
                () -> PhoneHost.frame(page), camera);

        // 听录音: the book's sounds from that page on, next and previous
        reading.findViewById(AppResources.IdRes.listen_record).performClick();
        Intent listen = shadowOf(app).getNextStartedActivity();
        BookAudioActivity audio = Robolectric.buildActivity(BookAudioActivity.class, listen).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(audio, "player");
        assertTrue(source(player).endsWith("/p2.wav"));
        audio.findViewById(R.id.nextPage).performClick();
        assertTrue(player.isPlaying() && source(player).endsWith("/p3.wav"));
        audio.findViewById(R.id.lastPage).performClick();
        assertTrue(player.isPlaying() && source(player).endsWith("/p2.wav"));
    }

    private static String source(MediaPlayer player) {
        return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }

    /** The sound that the reader's player plays, "" when it plays none. */
    private static String playing() {
        MediaPlayer player = ReflectionHelpers.getField(SoundPlayer.getInstance(), "mediaPlayer");
        return player == null || !player.isPlaying() ? "" : ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }

    private static void signUp(String phone) throws Exception {
        CoreProvider.TaskCallbackWithCode<Response<?>> none = new CoreProvider.TaskCallbackWithCode<Response<?>>() {
            @Override
            public void taskOk(String task, Response<?> response) {
            }

            @Override
            public void taskFail(String task, int code, Object errMsg) {
            }
        };
        UserApi.getInstance().sendVerifyCode(phone, none);
        String[] code = {null};
        waitFor(() -> (code[0] = sentCode(phone)) != null, () -> null);
        UserApi.getInstance().login(phone, code[0], "start123", none);
        waitFor(() -> SdkCore.getSettings().getToken() != null, () -> null);
    }

    private interface Frame {
        byte[] make() throws Exception;
    }

    /** Runs the main looper, showing the camera each frame (if any), until done or 30 s pass. */
    private static void waitFor(Callable<Boolean> done, Frame frame, Camera... camera) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            byte[] data = frame.make();
            if (data != null) {
                shadowOf(camera[0]).invokePreviewCallback(data);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String sentCode(String phone) throws Exception {
        try (InputStream in = new URL(server + "/standin/sms?mobile=" + phone).openStream()) {
            Matcher digits = Pattern.compile("\\d{6}").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return digits.find() ? digits.group() : null;
        }
    }

    /** The stand-in server (stubs/server) on a free port with its own data folder, for this test run. */
    private static String startStandin() {
        try {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/standin.py", "--port", String.valueOf(port));
            pb.environment().put("STANDIN_LOG", "1");
            pb.environment().put("STANDIN_DATA", Files.createTempDirectory("standin").toString());
            pb.redirectErrorStream(true).redirectOutput(new File("target/standin-reading.log"));
            Process process = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    return "http://127.0.0.1:" + port;
                } catch (java.io.IOException e) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server did not start");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
