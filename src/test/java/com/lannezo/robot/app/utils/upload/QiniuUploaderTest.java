package com.lannezo.robot.app.utils.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.phone.core.task.EngineTestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's file goes up with the token that the backend hands out, to the upload host of the server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QiniuUploaderTest {

    @Test
    public void uploadsToTheServerOfTheSetting() throws Exception {
        MockWebServer server = EngineTestServer.start();
        String files = server.url("/files").toString();
        String policy = "{\"scope\":\"b\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "ak:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes("UTF-8"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"\",\"result\":"
                + "{\"uploadtoken\":\"" + token + "\",\"url\":\"" + files + "\",\"expires\":3600}}"));
        server.enqueue(new MockResponse().setHeader("X-Reqid", "r1").setHeader("Content-Type", "application/json").setBody("{\"key\":\"k\"}"));
        File file = File.createTempFile("record", ".mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        final AtomicReference<String> url = new AtomicReference<>();
        String key = QiniuUploader.create().reset().setUserId(7).setType("qiniutest").setSaveName("a.mp3")
                .setFile(file).setListener(new QiniuUploader.UploadListener() {
                    @Override
                    public void uploadSuccess(String fileName, String u, JSONObject res) {
                        url.set(u);
                    }

                    @Override
                    public void uploadFailed(String msg) {
                        url.set("failed: " + msg);
                    }
                }).upload();
        EngineTestServer.waitFor(() -> url.get() != null);

        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getPath().contains("getuploadinfo"));
        RecordedRequest upload = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", upload.getMethod());
        assertTrue(upload.getBody().readUtf8().contains(token));
        assertEquals(files + "/" + key, url.get());
    }
}
