/*
 * Remove-user-from-group result: success or failure, without arguments.
 */
package com.lannezo.imlib.inf;

public interface RemoveUserFromGroupCallback {
    void removeSuccess();
    void removeFail();
}
