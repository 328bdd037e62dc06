package com.lannezo.robot.phone.core.task;

import android.os.Looper;
import android.util.Base64;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.utils.CoreInitializer;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

    /** An upload token whose policy ends at the given time, in seconds. */
    public static String uploadToken(long deadline) throws Exception {
        return "ak:sig:" + Base64.encodeToString(("{\"scope\":\"bucket\",\"deadline\":" + deadline + "}").getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The backend's getuploadinfo hands out the token, an hour long, with files as the upload url; the upload
     * server at the root takes the uploads signed with that token (and adds them to uploaded) and refuses others
     * as expired.
     */
    public static Dispatcher uploadServer(final String token, final String files, final List<String> uploaded) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/")) {
                    return request.getBody().readUtf8().contains(token) && uploaded.add(request.getPath())
                            ? new MockResponse().setHeader("X-Reqid", "r1").setHeader("Content-Type", "application/json")
                            .setBody("{\"key\":\"k\",\"hash\":\"h\"}")
                            : new MockResponse().setResponseCode(401).setHeader("X-Reqid", "r2")
                            .setHeader("Content-Type", "application/json").setBody("{\"error\":\"expired token\"}");
                }
                String result = request.getPath().contains("getuploadinfo")
                        ? "{\"uploadtoken\":\"" + token + "\",\"url\":\"" + files + "\",\"expires\":3600}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        };
    }

    private EngineTestServer() {
    }
}
