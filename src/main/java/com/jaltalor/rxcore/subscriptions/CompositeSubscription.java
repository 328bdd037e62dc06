/*
 * Forwards every call to an RxJava CompositeSubscription. clear() unsubscribes and drops the
 * members but keeps the container usable. unsubscribe() ends it for good, so any subscription
 * added later is unsubscribed at once.
 */
package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

/**
 * Holds several subscriptions and ends them together.
 */
public class CompositeSubscription implements Subscription {

    private final rx.subscriptions.CompositeSubscription delegate = new rx.subscriptions.CompositeSubscription();

    public void add(Subscription subscription) {
        delegate.add(subscription);
    }

    public void remove(Subscription subscription) {
        delegate.remove(subscription);
    }

    public boolean hasSubscriptions() {
        return delegate.hasSubscriptions();
    }

    public void clear() {
        delegate.clear();
    }

    @Override
    public void unsubscribe() {
        delegate.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return delegate.isUnsubscribed();
    }
}
