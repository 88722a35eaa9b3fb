package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组订阅，一起取消。取消之后再加入的订阅立即被取消。
 */
public class CompositeSubscription implements Subscription {
    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    public void add(Subscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        synchronized (this) {
            if (!unsubscribed) {
                subscriptions.add(subscription);
                return;
            }
        }
        subscription.unsubscribe();
    }

    public synchronized boolean hasSubscriptions() {
        return !unsubscribed && !subscriptions.isEmpty();
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        List<Subscription> list;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            list = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription subscription : list) {
            subscription.unsubscribe();
        }
    }
}
