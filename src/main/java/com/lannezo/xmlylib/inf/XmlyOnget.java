/*
 * Listener contract: success delivers an untyped Object, failure an int code plus message.
 */
package com.lannezo.xmlylib.inf;

public interface XmlyOnget {
    void getOK(Object object);
    void getFail(int ret,String msg);
}
