/*
 * Sends AccountManager.login_reg against EngineTestServer's mock reply and waits for either
 * callback. It then checks where each field of the reply ended up. The user id, token and baby id
 * go to CoreProvider's preferences, the token also goes to Task.engine(), and the phone and
 * password given to login_reg are kept on the engine.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Login keeps what the reply gives: the user id and token, and the phone and password that the
 * task engine logs in again with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerLoginTest {

    @Test
    public void loginKeepsTokenUserIdAndCredentials() throws Exception {
        MockWebServer server = EngineTestServer.start();
        {
            // The reply carries userid 42, token "tok-42" and babyid 5, each checked below.
            server.enqueue(new MockResponse().setBody(
                    "{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"userid\":42,\"token\":\"tok-42\",\"babyid\":5,\"role\":0}}"));
            // Set by either callback, so the wait ends on failure too and the assertions show what
            // was missing.
            final boolean[] done = new boolean[1];
            AccountManager.getInstance().login_reg("13900000000", null, "pw1", new CoreProvider.TaskCallbackWithCode<Response<?>>() {
                @Override
                public void taskOk(String task, Response<?> response) {
                    done[0] = true;
                }

                @Override
                public void taskFail(String task, int code, Object errMsg) {
                    done[0] = true;
                }
            });
            // Polls until a callback has run.
            EngineTestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done[0];
                }
            });
            assertTrue(done[0]);
            assertEquals(42, (int) CoreProvider.getPreferences().getUserId());
            assertEquals("tok-42", CoreProvider.getPreferences().getToken());
            // The engine holds the same token as the preferences.
            assertEquals("tok-42", Task.engine().getToken());
            assertEquals(5, (int) CoreProvider.getPreferences().getBabyId());
            // Phone and password come from the login_reg arguments, not from the reply.
            assertEquals("13900000000", Task.engine().getUserPhone());
            assertEquals("pw1", Task.engine().getPassWord());
            assertTrue(CoreProvider.getPreferences().isLoggedIn());
        }
    }
}
