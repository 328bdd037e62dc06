/*
 * Checked exception carrying the permission items found ungranted, in the order they were checked;
 * the array is kept as passed, not copied.
 */
package com.jaltalor.platform.permission;

/**
 * Description: 权限拒绝。
 */

public class PermissionDeniedException extends Exception {

    private final PermissionItem[] permissions;

    public PermissionDeniedException(PermissionItem... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem[] getPermissions() {
        return permissions;
    }
}
