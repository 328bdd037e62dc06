/*
 * Holds a token reply nested two levels deep, result then json, giving the access token, refresh
 * token and expiry. Any level may be null, so callers must check each one before reading the next.
 */
package com.jaltalor.platform.http.bean.api.auth;

import com.jaltalor.platform.http.bean.StatResult;

public class TokenResponse extends StatResult {
    private TokenPayload result;

    public TokenPayload getResult() {
        return result;
    }

    public class TokenPayload {
        private TokenInfo json;

        public TokenInfo getJson() {
            return json;
        }
    }

    public class TokenInfo {
        private String access_token;

        public String getAccessToken() {
            return access_token;
        }

        /**
         * Expiry is stored as a long here, while AccessTokenResponse keeps its expiry as an int.
         */
        private long expires_in;

        public long getExpiresIn() {
            return expires_in;
        }

        private String refresh_token;

        public String getRefreshToken() {
            return refresh_token;
        }
    }
}
