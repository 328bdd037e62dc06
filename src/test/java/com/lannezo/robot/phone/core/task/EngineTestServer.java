package com.lannezo.robot.phone.core.task;

import android.os.Looper;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.utils.CoreInitializer;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine tests' own backend: one MockWebServer for the test run, which the server_url setting
 * points at before the URL tables load, and the engine started as the app starts it.
 */
public final class EngineTestServer {
    private static MockWebServer server;

    public static synchronized MockWebServer start() throws Exception {
        CoreInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = new MockWebServer();
            server.start();
            String url = server.url("/").toString();
            ChannelUtils.setServerUrl(url.substring(0, url.length() - 1));
        }
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            // drop what an earlier test left
        }
        return server;
    }

    /** start(), with user 3 logged in under the given token. */
    public static MockWebServer startLoggedIn(String token) throws Exception {
        MockWebServer started = start();
        RegResult login = new RegResult();
        login.userid = 3;
        login.token = token;
        CoreProvider.getPreferences().getLoginSaver().saveLoginResult(login, "13800000000", "secret");
        return started;
    }

    /** Runs the main looper until done() holds or 10 s pass. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EngineTestServer() {
    }
}
