package com.lannezo.robot.phone.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lannezo.robot.phone.core.CoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Joins of the engine with its callers: a file download (the app's update download and the
 * books') reports its progress on the UI thread as a percent of 100, which the update dialog's
 * bar (max 100) and the book managers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineJoinsTest {

    @Test
    public void downloadReportsPercentOnTheUiThread() throws Exception {
        MockWebServer server = EngineTestServer.start();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100000])));
        final List<Integer> seen = new ArrayList<>();
        final boolean[] offMain = {false};
        final Object[] file = {null};
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        CoreProvider.createSessionStore().url(server.url("/files/update.apk").toString())
                .progressListener(new CoreProvider.DownloadProgressListener() {
                    @Override
                    public void progress(String task, int current, int total) {
                        if (Looper.myLooper() != Looper.getMainLooper()) offMain[0] = true;
                        seen.add(current * 100 / total);
                    }
                })
                .saveDir(dir.getAbsolutePath()).asFile()
                .callback(new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String tag, Object result) {
                        file[0] = result;
                    }

                    @Override
                    public void taskFail(String tag, int code, Object error) {
                        file[0] = code;
                    }
                }).start();
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file[0] != null;
            }
        });
        assertEquals(100000, ((File) file[0]).length());
        assertTrue("progress off the UI thread", !offMain[0]);
        assertEquals(Integer.valueOf(100), seen.get(seen.size() - 1));
        for (int p : seen) assertTrue("percent " + p, p >= 0 && p <= 100);
    }
}
