package com.lannezo.bandubao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lannezo.bandubao.ui.card.BuyCardActivity;
import com.lannezo.bandubao.ui.card.SelectCardActivity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Reading a paper book by camera, as a signed-up user opens the reader (伴读 -> 读): a library cover held up
 * to the camera is recognised by the stand-in server, the book downloads and opens, and a page held up to
 * the camera is recognised on the phone and plays that page's sound; 听录音 then plays the book from that page,
 * page by page. Cards (AI卡片) are read the same way from the card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's sandbox, whose URL tables point at its server
public class ReadingByCameraTest {
    private static String standin;

    /** The started app's server passes every request on to the stand-in server (stubs/server) of this test run. */
    @Before
    public void setUp() {
        if (standin == null) {
            standin = startStandin();
        }
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    HttpURLConnection call = (HttpURLConnection) new URL(standin + request.getPath()).openConnection();
                    call.setRequestMethod(request.getMethod());
                    for (String name : request.getHeaders().names()) {
                        call.setRequestProperty(name, request.getHeader(name));
                    }
                    byte[] body = request.getBody().readByteArray();
                    if (body.length > 0) {
                        call.setDoOutput(true);
                        call.getOutputStream().write(body);
                    }
                    InputStream in = call.getResponseCode() >= 400 ? call.getErrorStream() : call.getInputStream();
                    MockResponse response = new MockResponse().setResponseCode(call.getResponseCode())
                            .setBody(new Buffer().write(in == null ? new byte[0] : in.readAllBytes()));
                    return call.getContentType() == null ? response : response.setHeader("Content-Type", call.getContentType());
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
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
        Mat cover = PhoneHost.picture(standin + "/files/img/book-1002.png");
        waitFor(() -> CartoonBookManager.getInstance().getBook() != null
                && "月亮船".equals(CartoonBookManager.getInstance().getBook().getTitle()), () -> PhoneHost.frame(cover), camera);

        Mat page = PhoneHost.picture(standin + "/files/books/1002/p2.png");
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

    /**
     * AI卡片: a card added on the card screen (添加卡片, a card, 完成) is read through 立即识别: the card held up to the
     * camera plays its sound.
     */
    @Test
    public void aCardAddedOnTheCardScreenPlaysWhenHeldUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        signUp("139" + (10000000 + System.nanoTime() % 89999999));

        ActivityController<BuyCardActivity> cards = Robolectric.buildActivity(BuyCardActivity.class,
                new Intent(app, BuyCardActivity.class)).setup();
        waitFor(() -> cards.get().findViewById(R.id.addCard) != null, () -> null);
        StartApp.tap(cards.get().findViewById(R.id.addCard));
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = select.findViewById(R.id.card_recycler);
        waitFor(() -> list.getChildCount() > 0, () -> null);
        StartApp.tap(list.getChildAt(0));
        StartApp.tap(select.findViewById(R.id.done));
        waitFor(select::isFinishing, () -> null);
        cards.pause().resume();
        waitFor(() -> cards.get().findViewById(R.id.lijishibie).isShown(), () -> null);

        StartApp.tap(cards.get().findViewById(R.id.lijishibie));
        ReadBookActivity reading = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> PhoneHost.camera(reading) != null, () -> null);
        Mat card = PhoneHost.picture(standin + "/files/books/1004/p1.png");
        waitFor(() -> playing().endsWith("/认识颜色卡/p1.wav"), () -> PhoneHost.frame(card), PhoneHost.camera(reading));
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
        try (InputStream in = new URL(standin + "/standin/sms?mobile=" + phone).openStream()) {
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
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server did not start");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
