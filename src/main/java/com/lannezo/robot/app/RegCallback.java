/*
 * Callback reporting a registration result, error text and account name.
 */
package com.lannezo.robot.app;

import com.lannezo.robot.sdk.app.appbean.account.RegResult;

public interface RegCallback {
    void onResult(RegResult ret, String error, String accountName);
}
