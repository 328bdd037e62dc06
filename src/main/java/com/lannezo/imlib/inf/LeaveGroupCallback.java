/*
 * Leave-group result: success or failure, with no arguments.
 */
package com.lannezo.imlib.inf;

public interface LeaveGroupCallback {
    void leaveSuccess();
    void leaveFail();
}
