/*
 * Defines a version-neutral Observable whose static factories delegate to one shared
 * StaticObservable, chosen at runtime from whichever RxJava is on the classpath. Every factory
 * first calls checkStaticObservable, so the backing implementation is picked on first use and
 * reused afterwards; instance operators are left to the subclasses that implementation returns.
 */
package com.jaltalor.rxcore;

import android.util.Log;

import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;
import com.jaltalor.tools.ClassUtil;
import com.jaltalor.wrapper.rx.StaticObservableImpl;

import java.util.concurrent.TimeUnit;

/**
 * 为平台提供准静态化 {@link Observable} 抽象类
 * 用于对不同 RxJava 版本的整合和同一标准
 */
public abstract class Observable<T> {
    private static final String TAG = "JaltalorPlatformTAG";

    /**
     * Set by checkStaticObservable on first use; once non-null it is never replaced.
     */
    public static StaticObservable staticObservable = null;

    /**
     * 检查创建 {@link StaticObservable} 对象，为解决运行时初始化和维护 Observable 和 旧版本和新版本要统一一个变量
     */
    public static void checkStaticObservable() {
        // RxJava 1 (rx.Observable) is preferred when both versions are present; with neither, a
        // RuntimeException is logged and thrown, and since the field stays null every later
        // factory call throws again.
        if (staticObservable == null) {
            if (ClassUtil.existClass("rx.Observable")) {
                staticObservable = new StaticObservableImpl();
            } else if (ClassUtil.existClass("io.reactivex.Observable")) {
                staticObservable = new com.jaltalor.wrapper.rx2.StaticObservableImpl();
            } else {
                RuntimeException throwable = new RuntimeException("RxJava not exist. please setting 1.xx or 2.xx version.");
                Log.e(TAG, "RxCore checkStaticObservable()", throwable);
                throw throwable;
            }
        }
    }

    /**
     * 实例化返回 RxBus 实现类
     */
    public static RxBus createRxBus() {
        // The bus type returned follows the RxJava version detected, like every other factory
        // here.
        checkStaticObservable();
        return staticObservable.createRxBus();
    }

    /**
     * 创建 Observable 对象
     *
     * @param rxObject 进行操作的操作对象
     */
    public static <T> Observable<T> create(Func1<Void, T> rxObject) {
        checkStaticObservable();
        return staticObservable.create(rxObject);
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        checkStaticObservable();
        return staticObservable.interval(initialDelay, period, unit);
    }

    //动态函数，对应实际实现类的函数，启到 Rx 系列作用

    /**
     * 订阅，在主线程接收数据
     */
    public abstract Subscription subscribeOnMainUI(Observer<? super T> observer);

    /**
     * 订阅
     */
    public abstract Subscription subscribe(Observer<? super T> observer);

    /**
     * 订阅
     */
    public abstract Subscription subscribe(Action1<? super T> onNext);

    /**
     * 延迟执行 Observable
     */
    public abstract Observable<T> delay(long delay);

    /**
     * flatMap
     */
    public abstract <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> func);

}
