/*
 * Login callbacks: progress with status text, error with code and message, or success.
 */
package com.lannezo.imlib.inf;

public interface ILoginCallback {

    void onProgress(int progress, String status);

    void onError(int code, String message);

    void onSuccess();
}
