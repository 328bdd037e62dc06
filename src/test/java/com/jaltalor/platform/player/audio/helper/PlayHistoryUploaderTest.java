/*
 * Seeds PlayRecordDao with two records and signs a user in by putting an AccessToken straight into
 * UserCache. It then queues two success answers on the MockWebServer from JaltalorTestServer.
 * onRecordSaved(true) starts the upload, and the test waits until the DAO reads empty, meaning the
 * records were removed after the server took them. MockWebServer hands out queued answers and
 * records requests in arrival order. So the first recorded request must be the records batch and
 * the second the play-history upload.
 */
package com.jaltalor.platform.player.audio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.JaltalorTestServer;
import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.data.db.PlayRecordDao;
import com.jaltalor.platform.data.db.model.PlayRecord;
import com.jaltalor.platform.user.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Play statistics: the player's saved play records are uploaded in a batch with the user's token,
 * removed once the server takes them, and then sent on as the user's play history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayHistoryUploaderTest {

    @Test
    public void savedRecordsAreUploadedThenRemovedAndSentAsHistory() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        MockWebServer server = JaltalorTestServer.start(app);
        AccessToken token = new AccessToken();
        token.setAccessToken("user-token");
        token.setUid("42");
        // The token expires 3600000 ms (one hour) after now, so it stays valid for the whole test.
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600000);
        token.setLoginTime(System.currentTimeMillis());
        UserCache.getInstance().setAccessToken(token);

        final PlayRecordDao dao = PlayRecordDao.getInstance(app);
        for (int i = 1; i <= 2; i++) {
            PlayRecord record = new PlayRecord();
            record.setTrackId("track-" + i);
            record.setAlbumId("album-1");
            record.setDuration(120);
            record.setPlayedSecs(30 * i);
            // The records differ per loop pass: track-1 has 30 played seconds and starts at
            // 1000000, track-2 has 60 and starts at 2000000.
            record.setStartedAt(1000000L * i);
            record.setTitle("Track " + i);
            dao.savePlayRecord(record);
        }
        // One answer for each of the two requests. Both carry code 10000, and the records are only
        // removed if the uploader accepts it as success.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"msg\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"msg\":\"ok\"}"));

        new PlayHistoryUploader(app).onRecordSaved(true);
        StandinServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when reading records from the DAO returns nothing, which
                // means both saved records are gone.
                return dao.getPlayRecords(6).isEmpty();
            }
        });

        // takeRequest returns requests in the order they arrived, so the batch of records must
        // come first.
        RecordedRequest records = server.takeRequest();
        assertEquals("/jaltalor/api/jaltalor/profile/trackBatchRecords", records.getPath());
        String form = records.getBody().readUtf8();
        // The form-encoded body must carry the token string and uid set on the AccessToken above;
        // the body is printed if the check fails.
        assertTrue(form, form.contains("accessToken=user-token") && form.contains("uid=42"));
        assertTrue(form, form.contains("track-1") && form.contains("track-2"));
        // The second request must be the history upload, sent only after the records were taken.
        RecordedRequest history = server.takeRequest();
        assertEquals("/jaltalor/api/jaltalor/profile/playHistoryBatchUpload", history.getPath());
        assertTrue(history.getBody().readUtf8().contains("track-2"));
    }
}
