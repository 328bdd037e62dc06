/*
 * Checks two behaviours of the shared DialogManager through Robolectric's record of the latest
 * dialog. The cancel-confirm dialog takes its cancelable flag from the caller. A loading dialog
 * shown for a finished activity is not the one shown for the next activity. tearDown dismisses
 * whatever the singleton still holds, so each test starts with no open dialog.
 */
package com.lannezo.robot.phone.dialog.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A confirm dialog with cancel keeps the caller's cancelable choice (back closes it or not). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerCancelableTest {

    @After
    public void tearDown() {
        DialogManager.getInstance().dismiss();
    }

    @Test
    public void confirmWithCancelFollowsCancelable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Both values are tried on the same activity, false first, with no dismiss between them,
        // so each call must produce its own latest dialog.
        for (boolean cancelable : new boolean[]{false, true}) {
            DialogManager.getInstance().showConfirmDialogWithCancelCancelable(activity, "t", "ok", "no", "m", null, cancelable);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (cancelable) {
                assertTrue(shadowOf(dialog).isCancelable());
            } else {
                assertFalse(shadowOf(dialog).isCancelable());
            }
        }
    }

    @Test
    public void progressOfAFinishedScreenIsNotShownAgainOnTheNext() {
        Activity first = Robolectric.setupActivity(Activity.class);
        DialogManager.getInstance().showLoading(first);
        Dialog firstProgress = ShadowDialog.getLatestDialog();
        // The first activity finishes before the second showLoading, and the assertNotSame then
        // requires the second progress to be a new dialog object.
        first.finish();
        Activity second = Robolectric.setupActivity(Activity.class);
        DialogManager.getInstance().showLoading(second);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Dismissed before the assert so the progress does not outlive the test.
        DialogManager.getInstance().dismissProgress();
        assertNotSame(firstProgress, progress);
    }
}
