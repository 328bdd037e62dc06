/* Stand-in for AndPermission 2.0 (com.yanzhenjie.permission): the members the app calls. Runtime
 * permissions are checked and requested for real through the platform (a headless fragment in the
 * calling activity asks and hears the answer); rationale and setting screens are not included. */
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private final Context context;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** Asks for the permissions not yet granted (only an activity can ask), then reports. */
    public void start() {
        // Here a context that is not an activity never asks and gets onDenied for any missing
        // permission, while AndPermission asks through its own transparent activity.
        if (deniedPermissions().isEmpty() || !(context instanceof Activity)) {
            report();
        } else {
            PermissionFragment.request((Activity) context, permissions, this);
        }
    }

    void report() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private List<String> deniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermissions(context, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
