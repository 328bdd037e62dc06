/*
 * Collects added subscriptions into a composite that is created on first use, and ends them all
 * with one call.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Keeps subscriptions in a CompositeSubscription; removeSubscription() ends all of them.
 */
public class SimpleSubscriptionEnable implements SubscriptionEnable {

    private CompositeSubscription subscriptions;

    @Override
    public void addSubscription(Subscription subscription) {
        // An unsubscribed composite ends anything added to it at once, so a fresh one is made on
        // first use and after removeSubscription.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void removeSubscription() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
