/*
 * Tests the points where the task engine meets its callers, each against a mock server started by
 * EngineTestServer or against the started app's own server. Callbacks write into one-element
 * arrays that EngineTestServer.waitFor polls, because the engine answers from other threads. The
 * download test collects percent steps and the looper each one ran on. The audio test reads
 * MediaPlayerManager's status, the login test reads relations back from preferences, and the
 * upload test runs one file under two folder types. The notification test reads back the intents
 * saved in two notifications.
 */
package com.lannezo.robot.phone.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonSetListActivity;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Joins of the engine with its callers: a file download (the app's update download and the
 * books') reports its progress on the UI thread as a percent of 100, which the update dialog's
 * bar (max 100) and the book managers read; the media player tells that it is ready after its
 * caller's own calls, so an activity page's audio waits paused for a tap;
 * the app's login keeps the family's relations, which a comment on a reading is signed with;
 * an upload reuses a cached token only while the token of its own type is fresh; a friend's
 * notification opens that friend's chat, whatever notifications came after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineJoinsTest {

    @Test
    public void downloadReportsPercentOnTheUiThread() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // A body of 100000 zero bytes for the downloaded file.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100000])));
        final List<Integer> seen = new ArrayList<>();
        // Set if any progress call runs off the main looper.
        final boolean[] offMain = {false};
        final Object[] file = {null};
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        CoreProvider.createTask().url(server.url("/files/update.apk").toString())
                .progressListener(new CoreProvider.DownloadProgressListener() {
                    @Override
                    public void progress(String task, int current, int total) {
                        if (Looper.myLooper() != Looper.getMainLooper()) offMain[0] = true;
                        // Integer percent, truncated, e.g. 33333 of 100000 gives 3333300 / 100000
                        // = 33; with current up to 100000 the product stays far below int
                        // overflow.
                        seen.add(current * 100 / total);
                    }
                })
                .saveDir(dir.getAbsolutePath()).asFile()
                .callback(new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String tag, Object result) {
                        // On success the result is the saved File, cast below.
                        file[0] = result;
                    }

                    @Override
                    public void taskFail(String tag, int code, Object error) {
                        // A failure stores the Integer code, so the cast to File below fails.
                        file[0] = code;
                    }
                }).start();
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file[0] != null;
            }
        });
        // The whole body is saved, no progress call ran off the main looper, the last percent is
        // 100 and each one lies between 0 and 100.
        assertEquals(100000, ((File) file[0]).length());
        assertTrue("progress off the UI thread", !offMain[0]);
        assertEquals(Integer.valueOf(100), seen.get(seen.size() - 1));
        for (int p : seen) assertTrue("percent " + p, p >= 0 && p <= 100);
    }

    @Test
    public void anActivityPagesAudioWaitsPausedForATap() throws Exception {
        MockWebServer server = EngineTestServer.start();
        String audio = server.url("/files/activity.mp3").toString();
        // Registers the audio URL with the shadow player as 30000 ms long with no preparation
        // delay, so preparing it can finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The set detail the page loads: a name, the audio URL above and an empty book list.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"name\":\"读书月|亲子共读\","
                + "\"briefintro\":\"\",\"image\":\"\",\"audio\":\"" + audio + "\",\"duration\":30,\"booklist\":[]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonSetListActivity.class);
        // The activitytype source and book id 5 go into the intent the page is started with.
        IntentUtils.putSourceType(intent, CartoonSetListActivity.SourceType.activitytype.getValue());
        IntentUtils.putBookId(intent, 5);
        Robolectric.buildActivity(CartoonSetListActivity.class, intent).setup();
        final MediaPlayerManager player = MediaPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the shared player leaves idle; the page must then hold it paused, not
        // playing.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getStatus() != MediaPlayerManager.PlayStatus.idle;
            }
        });
        assertEquals(MediaPlayerManager.PlayStatus.pauseing, player.getStatus());
    }

    @Test
    @Config(application = StartChainTest.App.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the started app, whose URL tables point at its server
    public void theLoginKeepsTheFamilysRelations() throws Exception {
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the login action returns a user with two relations; other requests get an
                // empty result inside the code 0000 envelope.
                String result = request.getPath().contains("action=login")
                        ? "{\"userid\":7,\"token\":\"tok-7\",\"babyid\":3,\"hardwareid\":0,\"role\":1,\"channelinfo\":{\"time\":\"\"},"
                        + "\"relations\":[{\"userid\":7,\"relation\":\"爸爸\"},{\"userid\":8,\"relation\":\"妈妈\"}]}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        });
        final Object[] done = {null};
        // Either callback ends the wait; the checks after it read preferences, not the response.
        UserApi.getInstance().login("13900000007", null, "secret1", new CoreProvider.TaskCallbackWithCode<Response<?>>() {
            @Override
            public void taskOk(String task, Response<?> response) {
                done[0] = response;
            }

            @Override
            public void taskFail(String task, int code, Object error) {
                done[0] = code;
            }
        });
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // Loads the relations before reading them; both entries are expected in the server's
        // order, the first being "爸爸".
        CoreProvider.getPreferences().loadRelations();
        assertEquals(2, CoreProvider.getPreferences().getRelations().size());
        assertEquals("爸爸", CoreProvider.getPreferences().getRelations().get(0).relation);
    }

    @Test
    public void anUploadDoesNotReuseItsTypesExpiredTokenAfterAnotherTypesFetch() throws Exception {
        MockWebServer server = EngineTestServer.startLoggedIn("tok-3");
        // Upload tokens expiring an hour after and an hour before now, in epoch seconds.
        final String fresh = EngineTestServer.uploadToken(System.currentTimeMillis() / 1000 + 3600);
        final String expired = EngineTestServer.uploadToken(System.currentTimeMillis() / 1000 - 3600);
        final String files = server.url("/files").toString();
        // The upload dispatcher hands out the fresh token and serves files under /files; the list
        // it records is not read here.
        server.setDispatcher(EngineTestServer.uploadServer(fresh, files, new ArrayList<String>()));
        // the head picture's token, fetched two hours ago
        CoreProvider.getPreferences().saveToken("user", expired);
        // The cached "user" entry has a usable base URL, so whether it is reused turns on its
        // expired token alone.
        CoreProvider.getPreferences().saveBaseUrl("user", files);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[1000]);
        // The "file" upload comes first and fetches its own token; the "user" upload after it must
        // still not reuse its expired token, and must succeed.
        try {
            assertEquals("ok", upload(picture, "file"));
            assertEquals("ok", upload(picture, "user"));
        } finally {
            // Puts back a plain queue dispatcher, so later use of this server gets queued
            // responses again.
            server.setDispatcher(new QueueDispatcher());
        }
    }

    @Test
    public void eachFriendsNotificationOpensThatFriendsChat() {
        Context app = RuntimeEnvironment.getApplication();
        // Two notifications with their own ids and data; the check is that the first keeps its own
        // data once the second is shown.
        Task.notification(app).setId(101).setTitle("小明").setIcon(android.R.drawable.ic_dialog_info)
                .setPendingIntentWithData(Activity.class, 11, "小明", "g11", "h11").show();
        Task.notification(app).setId(102).setTitle("小红").setIcon(android.R.drawable.ic_dialog_info)
                .setPendingIntentWithData(Activity.class, 12, "小红", "g12", "h12").show();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved inside each notification's PendingIntent.
        Intent first = shadowOf(shadowOf(manager).getNotification(101).contentIntent).getSavedIntent();
        Intent second = shadowOf(shadowOf(manager).getNotification(102).contentIntent).getSavedIntent();
        // INTEGER_1 and STRING_1 carry the number and title given to setPendingIntentWithData: 11
        // and the first title for id 101, 12 for id 102.
        assertEquals(11, first.getIntExtra(Util.INTEGER_1, 0));
        assertEquals("小明", first.getStringExtra(Util.STRING_1));
        assertEquals(12, second.getIntExtra(Util.INTEGER_1, 0));
    }

    /** Uploads the file as the given type: "ok", or the failure the listener got. */
    private static String upload(File file, String type) throws Exception {
        final String[] done = {null};
        // Same user id 3 and file name for each call; setFolder takes the type being tested.
        CoreProvider.createUploader().getUploader().setFilePath(file.getAbsolutePath()).setUserId(3).setFileName("head")
                .setFolder(type).setListener(new QiniuUploader.UploadListener() {
                    @Override
                    public void uploadSuccess(String fileName, String url, JSONObject res) {
                        done[0] = "ok";
                    }

                    @Override
                    public void uploadFailed(String msg) {
                        done[0] = msg;
                    }
                }).upload();
        // Waits until either listener method has set the result.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        return done[0];
    }
}
