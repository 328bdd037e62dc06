/*
 * Drives the shared SystemManager's version check against the engine's mock server three times,
 * with needupdate 0, 1 and 2 in the reply, and checks which listener calls arrive and which
 * upgrade status the manager holds afterward. One listener, registered once, writes into the
 * shared seen array. Slot 0 gets the needupdate from onCheckOk, or "fail". Slot 1 gets the result
 * passed to hasUpdate. For each case, check() clears both slots, queues one reply, starts the
 * check and pumps the main looper until slot 0 is filled, so these steps must run in that order.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The update check's needupdate: 0 offers nothing, 1 offers the update, 2 offers it and records
 * the forced upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemManagerUpdateCheckTest {
    /**
     * Slot 0 holds the Integer needupdate or the string "fail". Slot 1 holds the
     * VersionUpdateResult from hasUpdate and stays null when hasUpdate is not called. The array is
     * final so the anonymous listener can write into it.
     */
    private final Object[] seen = new Object[2];

    private void check(MockWebServer server, int needupdate) throws Exception {
        // Both slots are cleared first, so a value left by the previous case cannot satisfy the
        // wait or the null check that follows.
        seen[0] = null;
        seen[1] = null;
        // The reply is queued before the check starts; MockWebServer hands queued replies out in
        // order, one per request.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"needupdate\":" + needupdate
                + ",\"version\":\"2.0\",\"versioncode\":\"20\",\"updatenote\":\"n\",\"downloadlink\":\"\"}}"));
        SystemManager.getInstance().checkNewVersion();
        // Only slot 0 is waited on. Slot 1 is read afterward without a wait of its own.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0] != null;
            }
        });
        // Takes the one request the check sent, waiting at most a second, and requires an action
        // query in its path. A null here means no request arrived, and getPath throws.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getPath().contains("action="));
    }

    @Test
    public void needUpdateZeroOneTwo() throws Exception {
        // start() returns the same server across tests and drops requests left by earlier ones.
        MockWebServer server = EngineTestServer.start();
        // Registered once for all three cases. The download and setup callbacks stay empty because
        // no download is started here.
        SystemManager.getInstance().regCheckUpdateListener(new SystemManager.CheckUpdateListener<VersionUpdateResult>() {
            @Override
            public void onCheckOk(String version, int needupdate, String updateNote) {
                seen[0] = needupdate;
            }

            @Override
            public void onCheckFail(boolean network, String error) {
                seen[0] = "fail";
            }

            @Override
            public void hasUpdate(VersionUpdateResult result) {
                seen[1] = result;
            }

            @Override
            public void onBeginDownload() {
            }

            @Override
            public void onDoingDonwload(int downloadpercent, int countnum) {
            }

            @Override
            public void onEndDownload() {
            }

            @Override
            public void onFailDonwload(int totalnum, boolean stopDown) {
            }

            @Override
            public void willSetup() {
            }
        });

        // needupdate 0 is reported through onCheckOk, and hasUpdate is not called, so slot 1 must
        // still be null afterward.
        check(server, 0);
        assertEquals(0, seen[0]);
        assertNull(seen[1]);
        assertEquals(SystemManager.UPGRADE_STATUS_NO, SystemManager.getInstance().getUpgradeStatus());

        // needupdate 1 reaches hasUpdate but leaves the status at UPGRADE_STATUS_NO, so only 2
        // moves it to the forced status.
        check(server, 1);
        assertEquals(1, ((VersionUpdateResult) seen[1]).needupdate);
        assertEquals(SystemManager.UPGRADE_STATUS_NO, SystemManager.getInstance().getUpgradeStatus());

        check(server, 2);
        assertEquals(2, ((VersionUpdateResult) seen[1]).needupdate);
        assertEquals(SystemManager.UPGRADE_STATUS_FORCE, SystemManager.getInstance().getUpgradeStatus());
    }
}
