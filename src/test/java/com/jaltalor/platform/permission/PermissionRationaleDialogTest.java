/*
 * Checks that pressing OK in the rationale dialog for the camera permission asks for that
 * permission again. The check applies when the system reports that a rationale should be shown.
 */
package com.jaltalor.platform.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.jaltalor.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The dialog shown for a permission the user has not granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRationaleDialogTest {

    @Test
    public void okAfterADenialThatMayBeAskedAgainAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes shouldShowRequestPermissionRationale true for the camera, meaning the denial may
        // still be asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionItem.CAMERA.permission, true);
        PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity, PermissionItem.CAMERA);
        dialog.show();
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // When no request was made, the message shows which activity the dialog started instead.
        assertNotNull("opened " + shadowOf(activity).getNextStartedActivity(), request);
        assertArrayEquals(new String[]{PermissionItem.CAMERA.permission}, request.requestedPermissions);
    }
}
