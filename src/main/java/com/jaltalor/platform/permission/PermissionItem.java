/*
 * Pairs an Android permission name with the label shown for it in PermissionRationaleDialog;
 * CAMERA and STORAGE are ready-made instances.
 */
package com.jaltalor.platform.permission;

public class PermissionItem {

    public static PermissionItem CAMERA = new PermissionItem("android.permission.CAMERA", "相机");
    public static PermissionItem STORAGE = new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "存储");

    public final String permission;
    public final String label;
    public final String extra;

    public PermissionItem(String permission, String label) {
        this.permission = permission;
        this.label = label;
        // The only constructor leaves extra null, so it is null on every instance built here.
        this.extra = null;
    }
}
