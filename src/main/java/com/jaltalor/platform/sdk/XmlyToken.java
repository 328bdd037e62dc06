/*
 * Serializable access token whose expiry is measured from when this object was built, not from
 * when the server issued it.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;

@Keep
public final class XmlyToken implements Serializable {
    /**
     * 访问凭证
     */
    private String accessToken;

    /**
     * 过期时间(秒)
     */
    private int expiresIn;

    private final long createTime;

    public XmlyToken(String accessToken, int expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        createTime = System.currentTimeMillis();
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(accessToken) || expiresIn <= 0) {
            return false;
        }

        // Created at time t with expiresIn 3600, it stays valid while now minus 3,600,000 ms is
        // below t, so for just under one hour.
        return System.currentTimeMillis() - expiresIn * 1000L < createTime;
    }

    public String getToken() {
        return accessToken;
    }

}
