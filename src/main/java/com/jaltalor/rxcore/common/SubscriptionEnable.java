/*
 * One method through which work registers its subscription with the host that will end it.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;

/**
 * A host (page, presenter, request) that keeps the subscriptions it starts so that it can end them.
 */
public interface SubscriptionEnable {
    void addSubscription(Subscription subscription);
}
