/*
 * A base observer that ignores completion and reports errors as text.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Observer;

/**
 * An observer that gets errors as a message.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Uses the message, or else toString(); a null Throwable gives null.
        onError(e == null ? null : (e.getMessage() != null ? e.getMessage() : e.toString()));
    }

    public abstract void onError(String message);
}
