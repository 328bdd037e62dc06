/*
 * Receives either the fetched data as a string or a bare failure notice.
 */
package com.sdk;

public interface HttpCallback {
    void httpNdsDataSuccess(String data);

    void httpNdsDataFail();
}
