/*
 * Single callback that receives the registration result together with the username and password
 * used.
 */
package com.lannezo.robot.sdk.interfac;

import com.lannezo.robot.sdk.app.appbean.account.RegResult;

/** Told of a login through the SDK's account (AccountManager.login_reg), so the app can keep the account. */
public interface LogInfoListener {
    void loginInfoCall(RegResult result, String username, String password);
}
