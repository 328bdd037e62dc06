/*
 * An immutable event value made of an int code and an untyped payload that the receiver must cast.
 */
package com.jaltalor.platform.sdk.bus;

/**
 * An event of the SdkEventBus: a code (for the login channel 1 logged in, 2 logged out, 3 profile
 * failed, 4 baby changed) and what it carries (a pay key, an album id ...).
 */
public class RxEvent {
    private final int code;
    private final Object object;

    public RxEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        // Prints the payload through its own toString, and a null payload as null.
        return "RxEvent{code=" + code + ", object=" + object + "}";
    }
}
