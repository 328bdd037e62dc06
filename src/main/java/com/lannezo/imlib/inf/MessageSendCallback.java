/*
 * Send callbacks: progress with status text, success, or failure with an integer code.
 */
package com.lannezo.imlib.inf;

public interface MessageSendCallback {

    void onProgress(int progress, String status);

    void success();

    void fail(int code);
}
