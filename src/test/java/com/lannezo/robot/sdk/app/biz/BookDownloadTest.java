package com.lannezo.robot.sdk.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A page's sound is downloaded into the book's folder, where the player then finds it instead of the URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDownloadTest {

    @Test
    public void aDownloadedPageSoundIsFoundInTheBookFolder() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // free space on the phone
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ID3-sound"));
        server.start();
        try {
            String url = server.url("/files/books/bear/p1.mp3").toString();
            final AtomicReference<Object> result = new AtomicReference<>();
            CartoonManager.getInstance().downloadCartoon(url, "小熊过河", new SdkCore.TaskCallback() {
                @Override
                public void taskOk(String u, Object data) {
                    result.set(data);
                }

                @Override
                public void taskFail(String u, int code, Object err) {
                    result.set("failed " + code + " " + err);
                }
            });
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            File expected = new File(CartoonBookManager.getBookDirs("小熊过河").get(0), "p1.mp3");
            assertEquals(expected, result.get());
            assertTrue(expected.isFile());
            assertEquals(expected.getAbsolutePath(), CartoonBookManager.resolveLocalPath(url, "小熊过河"));
            assertEquals("/files/books/bear/p1.mp3", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }
}
