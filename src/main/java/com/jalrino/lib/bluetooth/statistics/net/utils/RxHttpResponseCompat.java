/*
 * Supplies an ObservableTransformer for an observable chain; each call to toMain builds a new
 * SchedulerTransformer.
 */
package com.jalrino.lib.bluetooth.statistics.net.utils;

import app.network.signing.SchedulerTransformer;

import io.reactivex.ObservableTransformer;

public class RxHttpResponseCompat {
    /**
     * 线程切换
     */
    public static <T> ObservableTransformer<T, T> toMain() {
        return new SchedulerTransformer<>();
    }
}
