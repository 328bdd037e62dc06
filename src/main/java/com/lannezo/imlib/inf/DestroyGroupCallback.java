/*
 * Result of destroying a group: success or failure, both without arguments.
 */
package com.lannezo.imlib.inf;

public interface DestroyGroupCallback {
    void destroySuccess();
    void destroyFail();
}
