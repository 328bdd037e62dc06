/* Stand-in for AndPermission 2.0 (com.yanzhenjie.permission): the members the app calls. Runtime
 * permissions are checked and requested for real through the platform (a headless fragment in the
 * calling activity asks and hears the answer); rationale and setting screens are not included. */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
