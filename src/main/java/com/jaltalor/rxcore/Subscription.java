package com.jaltalor.rxcore;

/**
 * A running subscription; unsubscribe() stops its delivery.
 */
public interface Subscription extends rx.Subscription {
}
