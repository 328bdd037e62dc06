package com.jaltalor.platform.sdk.bus;

/**
 * An event on SdkEventBus: a code (e.g. the login state) and an object that goes with it.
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
        return "RxEvent{code=" + code + ", object=" + object + "}";
    }
}
