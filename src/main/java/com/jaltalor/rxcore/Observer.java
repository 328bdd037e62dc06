package com.jaltalor.rxcore;

/**
 * Receives the items of an {@link Observable}: onNext for each, then onCompleted or onError.
 */
public interface Observer<T> extends rx.Observer<T> {
}
