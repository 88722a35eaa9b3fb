package com.jaltalor.rxcore;

/**
 * 订阅句柄，可取消订阅。
 */
public interface Subscription {

    boolean isUnsubscribed();

    void unsubscribe();
}
