/*
 * Runs the settings screen's update path end to end against the started app's mock server.
 * serveUpdate answers the update-version action with a needupdate level, version, version code,
 * note and a download link on the same server, and serves the apk bytes at that link. Each test
 * taps the update button, waits for the prompt with alertAfter or its own poll, and confirms it.
 * It then waits with startedBy or a plain idle for the installer intent, and the first two tests
 * read the downloaded file back from the app's disk folder. The third test passes through the
 * unknown-sources settings screen before the install starts.
 */
package com.lannezo.bandubao.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.robot.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The settings' update check offers the server's newer version with its note; the offer downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingActivityTest {

    @Test
    public void anOfferedUpdateDownloadsAndInstalls() throws Exception {
        // Bytes unique to this test, so the comparison shows the saved file came from this test's
        // download.
        final byte[] apk = "an apk".getBytes("UTF-8");
        // needupdate 1 makes an optional offer; versioncode "2" names both the served path
        // /files/release/2-1.1.apk and the saved file bandubao_2.apk.
        serveUpdate(1, "1.1", "2", "修复了朗读", apk);
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // The shadow package manager reports that this app may request installs, so the install
        // can start as soon as the download ends.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.findViewById(R.id.update).performClick();
        // null as previous: the first alert shown at all counts.
        AlertDialog offer = alertAfter(null);
        // The message is the fixed prefix, a line break and the server's note.
        assertEquals("发现新版本：\n修复了朗读", shadowOf(offer).getMessage().toString());

        // Confirming starts the download; the install intent is then awaited because it follows
        // the download, which answers from another thread.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = startedBy(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved name is bandubao_ plus the versioncode, in the folder FileUtil gives for the
        // activity, and its bytes must equal the served ones.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getDiskFileDir(activity), "bandubao_2.apk").toPath()));
    }

    @Test
    public void aForcedUpdateDownloadsAndInstalls() throws Exception {
        // the file provider keeps the roots of the first test that used it in this sandbox (an earlier storage folder)
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        final byte[] apk = "a forced apk".getBytes("UTF-8");
        // needupdate 2 makes the update forced; its note is what identifies the forced prompt
        // below.
        serveUpdate(2, "1.2", "3", "必须更新", apk);
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.findViewById(R.id.update).performClick();
        Dialog forced = null;
        // The forced prompt is found by its text, not as an AlertDialog: each round takes the
        // latest dialog and keeps it only if its android.R.id.message view contains the note.
        for (int i = 0; i < 100 && forced == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView message = shown == null ? null : (TextView) shown.findViewById(android.R.id.message);
            forced = message != null && message.getText().toString().contains("必须更新") ? shown : null;
        }

        // android.R.id.button1 is the platform id of a dialog's positive button.
        forced.findViewById(android.R.id.button1).performClick();
        Intent install = startedBy(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // versioncode "3" gives the file bandubao_3.apk.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getDiskFileDir(activity), "bandubao_3.apk").toPath()));
    }

    @Test
    public void anUpdateInstallsOnceTheUnknownSourcesPermissionIsGrantedInTheSettings() throws Exception {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        final byte[] apk = "an apk held back".getBytes("UTF-8");
        // versioncode "4" for this test's own download path.
        serveUpdate(1, "1.3", "4", "新的书架", apk);
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false); // installing from this app not allowed yet
        activity.findViewById(R.id.update).performClick();
        // The update offer, the first alert after the tap.
        AlertDialog offer = alertAfter(null);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passing the offer makes the wait skip it while it is still the latest alert, so only the
        // new hint is returned.
        AlertDialog hint = alertAfter(offer);
        // The hint text must be the install_hint_O string resource.
        assertEquals(activity.getString(R.string.install_hint_O), shadowOf(hint).getMessage().toString());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handling so the started settings screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The app opens the system screen that manages unknown app sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // the user allows it there and comes back; that settings screen answers RESULT_CANCELED all the same
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Hands back the settings result with RESULT_CANCELED; the install must follow anyway, so
        // it rests on the permission now granted, not on the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // No polling here: after the idle the install intent must already be recorded.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The server offers the update (needupdate 1: offered, 2: forced) whose download gives apk. */
    private static void serveUpdate(final int needupdate, final String version, final String versioncode, final String note,
                                    final byte[] apk) {
        // Path built from versioncode then version, e.g. "3" and "1.2" give
        // /files/release/3-1.2.apk.
        final String path = "/files/release/" + versioncode + "-" + version + ".apk";
        // An absolute URL on the same mock server, sent as downloadlink, so the download request
        // reaches this dispatcher too.
        final String link = StartChainTest.server().url(path).toString();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The apk path answers with the raw bytes, not with a JSON envelope.
                if (request.getPath().equals(path)) {
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
                // Only the updateversion action gets the update fields; every other request gets
                // an empty result inside the code 0000 envelope.
                String result = request.getPath().contains("action=updateversion")
                        ? "{\"needupdate\":" + needupdate + ",\"version\":\"" + version + "\",\"versioncode\":\"" + versioncode
                        + "\",\"updatenote\":\"" + note + "\",\"downloadlink\":\"" + link + "\"}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        });
    }

    /** The next screen the activity starts, waited for up to 5 s. */
    private static Intent startedBy(Activity activity) throws Exception {
        Intent started = null;
        // Up to 100 rounds of 50 ms looper time plus a 10 ms sleep; returns null if nothing was
        // started.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** The first alert dialog shown other than the given one, waited for up to 5 s. */
    private static AlertDialog alertAfter(AlertDialog previous) throws Exception {
        AlertDialog alert = null;
        for (int i = 0; i < 100 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            // The latest alert is kept only if it is a different object from previous, compared by
            // identity; otherwise the loop goes on.
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            alert = shown != previous ? shown : null;
        }
        return alert;
    }
}
