/*
 * Points the platform's REST calls at one MockWebServer shared by the tests of a class. start sets
 * the storage and credentials, starts the server on the first call only, sets the services' base
 * URL to its /jaltalor/ path, and drops clients cached for an earlier base URL. Tests queue their
 * responses on the returned server.
 */
package com.jaltalor.platform;

import android.app.Application;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;

import okhttp3.mockwebserver.MockWebServer;

/** A test's own server for the platform's REST calls (StandinServer.waitFor waits for their answers). */
public final class JaltalorTestServer {

    /** One per test class: the platform keeps one client per service interface. */
    static MockWebServer server;

    public static MockWebServer start(Application app) throws Exception {
        StoragePaths.setApplication(app);
        PlatformConfig.getInstance(app).setCredentials("test-app-key", "test-sn");
        // Later calls reuse the server that is already running, and only the base URL and the
        // client cache are reset.
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        HttpServices.ServiceAccessors.baseUrl = server.url("/jaltalor/").toString();
        StandinServer.forgetClients();
        return server;
    }

    private JaltalorTestServer() {
    }
}
