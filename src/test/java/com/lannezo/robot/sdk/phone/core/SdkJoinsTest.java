package com.lannezo.robot.sdk.phone.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.cartoon.AddMyBookAction;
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

    /** The backend answers an SDK request only with the login token that the app handed the SDK. */
    @Test
    public void anSdkRequestCarriesTheAppsLoginToken() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        SdkCore.getSettings().setToken("login-token-1");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\"}"));
        server.start();
        try {
            Request req = RequestFactory.buildDefaultRequest();
            AddMyBookAction action = new AddMyBookAction();
            action.initAllId();
            action.bookid = "7";
            req.setAction(ApiAction.ADD_MYBOOK.getAction(), action);
            SdkCore.newDataTask().apiRequest().url(server.url("/readerapp/bookshelf?action=addmybook").toString())
                    .request(req).execute();

            RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
            JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
            assertEquals("login-token-1", body.getAsJsonObject("actiondata").get("token").getAsString());
        } finally {
            server.shutdown();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
