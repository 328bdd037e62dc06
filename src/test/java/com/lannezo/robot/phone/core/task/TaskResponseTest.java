/*
 * These tests run the session task engine against the shared mock server from EngineTestServer,
 * logged in as user 3 with "old-token". Each test queues canned replies, which the server hands
 * out in arrival order, then sends one request. It pumps the main looper through waitFor until the
 * callback has filled outcome, and finally reads back the recorded requests in the order they
 * arrived.
 */
package com.lannezo.robot.phone.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.RequestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The task engine's reply rules, through RequestUtils and the session task as the managers use
 * them: "0000" is delivered as success, 1401 logs in again with the saved phone and password and
 * sends the request once more with the new token, and an unreachable server fails with -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskResponseTest {
    private MockWebServer server;
    /**
     * Slot 0 holds "ok" or the failure code, and slot 1 holds the response on success. A null slot
     * 0 means no answer yet, which is what answered polls; JUnit builds a new instance per test,
     * so each test starts with it empty.
     */
    private final Object[] outcome = new Object[2];

    private final CoreProvider.TaskCallbackWithCode<Response<?>> callback = new CoreProvider.TaskCallbackWithCode<Response<?>>() {
        @Override
        public void taskOk(String task, Response<?> response) {
            outcome[0] = "ok";
            outcome[1] = response;
        }

        @Override
        public void taskFail(String task, int code, Object errMsg) {
            outcome[0] = code;
        }
    };

    /**
     * Ends waitFor's looper pumping once either callback path has run; otherwise waitFor gives up
     * after 10 s and the assertions see the null.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return outcome[0] != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Also drains requests an earlier test left on the shared server. It saves the phone and
        // password that the 1401 test later expects in the login body.
        server = EngineTestServer.startLoggedIn("old-token");
    }

    private void sendMedalQuery() {
        BaseActionData action = new BaseActionData();
        action.initAllId();
        // The anonymous TypeToken subclass keeps the generic Response<?> type at run time so the
        // reply can be parsed into it.
        Type type = new TypeToken<Response<?>>() {}.getType();
        RequestUtils.send(ApiPath.MY_MEDAL, action, type, callback, null);
    }

    @Test
    public void code1401LogsInAgainAndResendsWithTheNewToken() throws Exception {
        // Replies are consumed in order: the first query gets 1401, the login gets the new token,
        // and the resent query gets "0000".
        server.enqueue(new MockResponse().setBody("{\"code\":\"1401\",\"desc\":\"token\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"userid\":7,\"token\":\"new-token\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        sendMedalQuery();
        EngineTestServer.waitFor(answered);
        assertEquals("ok", outcome[0]);
        // One-second waits per request. A missing login or resend gives null here, and the next
        // line fails on it.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/platform/my?action=mymedal", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"token\":\"old-token\""));
        RecordedRequest login = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/platform/account?action=login", login.getPath());
        String loginBody = login.getBody().readUtf8();
        assertTrue(loginBody, loginBody.contains("\"mobile\":\"13800000000\"") && loginBody.contains("\"password\":\"secret\""));
        RecordedRequest resent = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/platform/my?action=mymedal", resent.getPath());
        assertTrue(resent.getBody().readUtf8().contains("\"token\":\"new-token\""));
    }

    @Test
    public void failedLoginAfter1401FailsTheRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1401\",\"desc\":\"token\"}"));
        // The login answers 500 instead of a token, so the original query is not resent and the
        // callback reports -1.
        server.enqueue(new MockResponse().setResponseCode(500));
        sendMedalQuery();
        EngineTestServer.waitFor(answered);
        assertEquals(-1, outcome[0]);
    }

    @Test
    public void unreachableServerFailsWithMinusOne() throws Exception {
        // This request bypasses RequestUtils and the mock server. It targets loopback port 1, so
        // the connection fails and the callback receives -1.
        CoreProvider.createTask().post().url("http://127.0.0.1:1/platform/my?action=mymedal")
                .body(RequestUtils.createRequest()).resultType(Response.class).json().callback(callback).execute();
        EngineTestServer.waitFor(answered);
        assertEquals(-1, outcome[0]);
    }
}
