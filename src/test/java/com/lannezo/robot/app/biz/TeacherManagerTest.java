/*
 * Checks that TeacherManager's avatar request reaches its callback with the parsed Response. The
 * logged-in mock server answers once with code 0000, and the test waits until either callback
 * fills the shared slot. It then expects the code, not a failure string.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The teacher's avatar request hands its callback the server's Response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeacherManagerTest {

    @Test
    public void teacherHeadAnswersAResponse() throws Exception {
        MockWebServer server = EngineTestServer.startLoggedIn("tok");
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        final Object[] seen = new Object[1];
        // The URL points at the mock server itself, so the queued response answers this request.
        TeacherManager.getInstance().getTeacherHead(server.url("/teacher/head").toString(), new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String task, Response result) {
                seen[0] = result.code;
            }

            @Override
            public void taskFail(String task, int code, Object result) {
                // A failure stores text starting with "fail ", which cannot equal "0000", so the
                // assertion fails and shows that text.
                seen[0] = "fail " + code;
            }
        });
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0] != null;
            }
        });
        assertEquals("0000", seen[0]);
    }
}
