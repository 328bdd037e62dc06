/*
 * Reports the outcome of a request to join a group: success or failure.
 */
package com.lannezo.imlib.inf;

public interface ApplyJoinGroupCallback {

    void applySuccess();

    void applyFail();
}
