/*
 * Static helpers around Android runtime permissions that accept either PermissionItem values or
 * raw permission names. The item-based methods map items to their permission strings and delegate
 * to the name-based ones. Checks run only on API level M (23) and above; below that, nothing is
 * requested, no rationale is reported and checkPermissions returns normally.
 * requestPermissionNames sends one request whose answer arrives in the Activity's
 * onRequestPermissionsResult under REQUEST_CODE_PERMISSION, while checkPermissions reports
 * ungranted items by throwing.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Keeps request codes within the low 16 bits; here 0x10 & 0xffff leaves 0x10, that is 16.
     */
    private static final int REQUEST_CODE_MASK = 0x0000ffff;

    /** 请求权限码 */
    private static final int REQUEST_CODE_PERMISSION = 0x00000010 & REQUEST_CODE_MASK;


    public static boolean requestPermissions(Activity activity, PermissionItem... items) {
        List<String> names = new ArrayList<>(items.length);
        for (PermissionItem item : items) {
            names.add(item.permission);
        }

        return requestPermissionNames(activity, names.toArray(new String[names.size()]));
    }

    /**
     * Returns true only when at least one name was ungranted and a request was sent. It returns
     * false when all are granted, below API M, or when an exception occurs, which is printed and
     * not rethrown. Example: with camera granted and storage not, only storage is requested and
     * the result is true.
     */
    public static boolean requestPermissionNames(Activity activity, String... names) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> deniedPermissions = new ArrayList();

                for (String name : names) {
                    int checkSelfPermission = ActivityCompat.checkSelfPermission(activity, name);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(name);
                    }
                }

                if (!deniedPermissions.isEmpty()) {
                    String[] permissions = new String[deniedPermissions.size()];
                    deniedPermissions.toArray(permissions);

                    // Only the ungranted names are requested, so the system dialog never asks
                    // again for one already held.
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True as soon as one ungranted name has the system's rationale flag set; granted names are
     * skipped without querying the flag, and an empty list gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String... names) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String name : names) {
                int checkSelfPermission = ActivityCompat.checkSelfPermission(activity, name);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean shouldShowRationaleFor(Activity activity, PermissionItem... items) {
        List<String> names = new ArrayList<>(items.length);
        for (PermissionItem item : items) {
            names.add(item.permission);
        }

        return shouldShowRationale(activity, names.toArray(new String[names.size()]));
    }

    /**
     * Collects every ungranted item rather than stopping at the first, so the exception lists all
     * of them in input order; returns normally when none are missing.
     */
    public static void checkPermissions(Activity activity, PermissionItem... items) throws PermissionDeniedException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        List<PermissionItem> deniedPermissions = new ArrayList();

        for (PermissionItem item : items) {
            int checkSelfPermission = ActivityCompat.checkSelfPermission(activity, item.permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(item);
            }
        }

        if (!deniedPermissions.isEmpty()) {
            PermissionItem[] permissions = new PermissionItem[deniedPermissions.size()];
            deniedPermissions.toArray(permissions);

            throw new PermissionDeniedException(permissions);
        }
    }

    /**
     * Builds and shows a new dialog on each call; nothing here prevents two from being open
     * together.
     */
    public static void showRationaleDialog(Activity activity, PermissionItem... items) {
        new PermissionRationaleDialog(activity, items).show();
    }
}
