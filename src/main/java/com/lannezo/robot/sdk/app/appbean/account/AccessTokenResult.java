/*
 * Result fields from a token request. All five are Strings, expires_in included, so it must be
 * parsed before any arithmetic; toString prints every field.
 */
package com.lannezo.robot.sdk.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

public class AccessTokenResult extends Result {

    public String access_token;
    public String token_type;
    public String refresh_token;
    public String expires_in;
    public String scope;

    @Override
    public String toString() {
        return "AccessTokenResult{" +
                "access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
