/*
 * Receives a token refresh result: the new access token, or failure.
 */
package com.jaltalor.platform.subscribe;

public interface TokenRefreshCallback {
    void onSuccess(String newAccessToken);
    void onFailure();
}
