/*
 * Holds an access-token reply: a numeric status plus a nested token object carrying the token
 * string and its lifetime.
 */
package com.jaltalor.platform.http.bean.api.auth;

/**
 * AccessToken响应体
 */
public class AccessTokenResponse {
    private int ret;
    private AccessToken2 accessToken;

    public AccessToken2 getAccessToken() {
        return accessToken;
    }

    /**
     * Only a status of exactly 1 counts as success. The token object is not checked here and may
     * still be null.
     */
    public boolean isSuccess() {
        return ret == 1;
    }

    public class AccessToken2 {
        private String access_token;

        public String getToken() {
            return access_token;
        }

        private int expires_in;

        public int getExpiresIn() {
            return expires_in;
        }
    }
}
