package com.jaltalor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** A test's own server for the platform's REST calls, and waiting for their answers on the main thread. */
public final class JaltalorTestServer {

    /** One per test class: the platform keeps one client per service interface. */
    static MockWebServer server;

    public static MockWebServer start(Application app) throws Exception {
        StoragePaths.setApplication(app);
        PlatformConfig.getInstance(app).setCredentials("test-app-key", "test-sn");
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        HttpServices.ServiceAccessors.baseUrl = server.url("/jaltalor/").toString();
        StandinServer.forgetClients();
        return server;
    }

    /** Runs the main looper until done says so (the answer arrives from a background thread). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private JaltalorTestServer() {
    }
}
