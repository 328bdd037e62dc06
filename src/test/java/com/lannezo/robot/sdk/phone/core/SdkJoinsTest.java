package com.lannezo.robot.sdk.phone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** The reading SDK's joins with the app and its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkJoinsTest {

    /**
     * The backend answers an SDK request only with the login token that the app handed the SDK; a
     * request whose caller asks for no retries (-1) goes out once.
     */
    @Test
    public void anSdkRequestCarriesTheAppsLoginToken() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        SdkCore.getSettings().setToken("login-token-1");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\"}"));
        server.start();
        try {
            Request req = RequestFactory.buildDefaultRequest();
            BookQueryAction action = new BookQueryAction();
            action.name = "小熊刷牙";
            action.initAllId();
            req.setAction(ApiAction.QUERY.getAction(), action);
            // as CartoonManager.actionFindRealCartoon sends the camera's book query (retry -1)
            SdkCore.newDataTask().apiRequest().url(server.url("/readerapp/query?action=querybookbyname").toString())
                    .request(req).executeWithRetry(-1);

            RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the request was sent", sent);
            JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
            assertEquals("login-token-1", body.getAsJsonObject("actiondata").get("token").getAsString());
        } finally {
            server.shutdown();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
