package com.jaltalor.rxcore;

/**
 * 订阅者，接收 {@link Observable} 发出的数据。
 */
public interface Observer<T> {

    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
