/*
 * Collects subscriptions into one lazily created composite and cancels them, either dropping the
 * composite or keeping it.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * 订阅处理工具类。
 */

public class SimpleSubscriptionEnable implements SubscriptionEnable {
    public CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void destroySubscription() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
            // Clearing the field makes the next addSubscription build a fresh composite.
            mCompositeSubscription = null;
        }
    }

    public void removeSubscription() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            // Unlike destroySubscription, the same composite stays in the field afterwards.
            mCompositeSubscription.unsubscribe();
        }
    }
}
