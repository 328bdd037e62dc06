/*
 * Process-wide wrapper around one RxBus: post sends content under an integer event type, and
 * observe returns a stream of that type's events cast to the given class.
 */
package com.jaltalor.platform.sdk.bus;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;

public class SdkEventBus {
    private volatile static SdkEventBus instance;
    private final RxBus rxBus;

    private SdkEventBus() {
        rxBus = Observable.createRxBus();
    }

    public static SdkEventBus getInstance() {
        // Double-checked locking on a volatile field, so the lock is taken only until the first
        // instance exists and only one is ever built.
        if (instance == null) {
            synchronized (SdkEventBus.class) {
                if (instance == null) {
                    instance = new SdkEventBus();
                }
            }
        }
        return instance;
    }

    //发送消息
    public void post(int eventType, Object content) {
        rxBus.post(eventType, content);
    }

    //订阅事件
    public <T> Observable<T> observe(int eventType, Class<T> type) {
        return rxBus.toObservable(eventType, type);
    }
}
