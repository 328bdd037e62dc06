/*
 * Registration result: regSuccess or regFail, neither carrying any detail.
 */
package com.lannezo.imlib.inf;

public interface IRegErrorCallback {

    void regSuccess();

    void regFail();
}
