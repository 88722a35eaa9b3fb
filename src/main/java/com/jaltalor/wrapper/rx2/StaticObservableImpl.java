package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * RxJava 2 实现的 {@link StaticObservable}。
 */
public class StaticObservableImpl implements StaticObservable {

    @Override
    public com.jaltalor.rxcore.RxBus createRxBus() {
        return new RxBus();
    }

    /**
     * rxObject 在订阅时执行，抛出的异常交给订阅者的 onError。
     */
    @Override
    public <T> Observable<T> create(final Func1<Void, T> rxObject) {
        return new ObservableImpl<>(io.reactivex.Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return rxObject.call(null);
            }
        }));
    }

    @Override
    public Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return new ObservableImpl<>(io.reactivex.Observable.interval(initialDelay, period, unit));
    }
}
