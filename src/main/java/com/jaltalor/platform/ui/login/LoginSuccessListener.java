/*
 * Hosting activities implement this to receive the token and the user info, which may be null,
 * after login.
 */
package com.jaltalor.platform.ui.login;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.UserInfo2;

public interface LoginSuccessListener {
    void callLoginSuccess(AccessToken accessToken, UserInfo2 userInfo);
}
