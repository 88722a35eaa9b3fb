package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;

/**
 * 可收集订阅的对象（页面、ViewModel 等），在其生命周期结束时取消订阅。
 */
public interface SubscriptionEnable {
    void addSubscription(Subscription subscription);
}
