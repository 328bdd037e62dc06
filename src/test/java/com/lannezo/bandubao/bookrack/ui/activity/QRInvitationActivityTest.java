/*
 * Starts the scan page with only the extra 9001 and checks that the album picture and the skip
 * views are hidden right after setup.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The book bar code scan offers no album picture and no skip: those belong to binding a device by
 * its QR code (an album picture there binds the device it shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRInvitationActivityTest {

    @Test
    public void theBookScanOffersNoAlbumPictureOrSkip() throws Exception {
        // The server is started so that any request the page makes during setup has somewhere to
        // go; no reply is queued because none is awaited.
        EngineTestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRInvitationActivity.class);
        IntentUtils.putExtra(intent, 9001);
        QRInvitationActivity activity = Robolectric.buildActivity(QRInvitationActivity.class, intent).setup().get();
        // Both views are checked straight after setup, with no wait, so the page's setup itself
        // must hide them.
        assertEquals(View.GONE, activity.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
    }
}
