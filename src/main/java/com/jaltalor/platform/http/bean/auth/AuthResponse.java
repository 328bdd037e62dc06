/*
 * Holds an auth reply whose token sits two levels down, reached as getResult().getJson(). That
 * gives the access token string and its expires_in count, and each level is null when the reply
 * lacks it.
 */
package com.jaltalor.platform.http.bean.auth;

import com.jaltalor.platform.http.bean.StatResult;

public class AuthResponse extends StatResult {
    private AuthResult result;

    public AuthResult getResult() {
        return result;
    }

    public class AuthToken {
        private String access_token;
        private int expires_in;

        public String getAccessToken() {
            return access_token;
        }

        public int getExpiresIn() {
            return expires_in;
        }
    }

    public class AuthResult {
        private AuthToken json;

        public AuthToken getJson() {
            return json;
        }
    }
}
