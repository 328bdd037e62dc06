/*
 * Starts the DIY page with an ISBN and lets the queued lookup reply name one book the robot
 * already has (isadd true). It then checks that an offer dialog appears and what its confirm
 * button starts. The request body is checked only after the dialog shows, because the lookup runs
 * asynchronously.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Making one's own picture book starts from the book's ISBN: the ISBN is looked up, and a book
 * that the robot already supports is offered instead, its detail page opened on confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DIYCartoonActivityTest {

    @Test
    public void theIsbnOfASupportedBookOffersThatBook() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // A single book with isadd true is the reply that leads to the offer dialog.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":"
                + "{\"booklist\":[{\"bookid\":21,\"name\":\"小熊\",\"isadd\":true}]}}"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DIYCartoonActivity.class);
        IntentUtils.putStringExtra(start, "9787532754687");
        final DIYCartoonActivity activity = Robolectric.buildActivity(DIYCartoonActivity.class, start).setup().get();
        // Only a showing dialog that has R.id.dialog_confirm ends the wait; any other dialog does
        // not count.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_confirm) != null;
            }
        });
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getBody().readUtf8().contains("\"isbn\":\"9787532754687\""));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Read from this activity's own record of started intents, since the confirm is handled on
        // this page.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the detail page reads the id as it does when opened
        assertEquals(Integer.valueOf(21), IntentUtils.<Integer>getBookId(Robolectric.buildActivity(Activity.class, detail).get()));
    }
}
