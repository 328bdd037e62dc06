/*
 * Callback with a success path carrying string data and a failure path without any.
 */
package com.sdk;

public interface ResponseCallback {
    void responseSuccess(String data);

    void responseFail();
}
