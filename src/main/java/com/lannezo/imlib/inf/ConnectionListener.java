/*
 * Receives connection events; three failure kinds carry an integer error code.
 */
package com.lannezo.imlib.inf;

public interface ConnectionListener {

    void onConnected();

    void beanRemoved();

    void passwordChange(int errorCode);

    void remoteLogin();

    void serverError(int errorCode);

    void netFail(int errorCode);
}
