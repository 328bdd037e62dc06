/*
 * Single result method for a password update, giving a code and message.
 */
package com.lannezo.imlib.inf;

public interface IUpdatePasswordCallback {

    void gotResult(int code, String message);

}
