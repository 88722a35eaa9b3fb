package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * {@link Observable} 静态函数的实现，每个 RxJava 版本一个。
 */
public interface StaticObservable {

    RxBus createRxBus();

    <T> Observable<T> create(Func1<Void, T> rxObject);

    Observable<Long> interval(long initialDelay, long period, TimeUnit unit);
}
