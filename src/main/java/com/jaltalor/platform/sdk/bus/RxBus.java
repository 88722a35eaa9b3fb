/*
 * Application-wide event bus that forwards each call to one rxcore RxBus created per instance.
 * getDefault lazily creates a shared instance with double-checked locking. Events posted with an
 * integer code from RxCode can be observed by code and type, by type alone, or all together.
 */
package com.jaltalor.platform.sdk.bus;

import com.jaltalor.rxcore.Observable;

public class RxBus {
    public final com.jaltalor.rxcore.RxBus rxBus;
    /**
     * volatile is needed for the double-checked locking in getDefault to publish a fully built
     * instance.
     */
    public static volatile RxBus mDefaultInstance;

    public RxBus() {
        rxBus = Observable.createRxBus();
    }

    public static RxBus getDefault() {
        if (mDefaultInstance == null) {
            synchronized (RxBus.class) {
                // Checked again under the lock so that two racing threads create only one
                // instance.
                if (mDefaultInstance == null) {
                    mDefaultInstance = new RxBus();
                }
            }
        }
        return mDefaultInstance;
    }

    public boolean hasObservers() {
        return rxBus.hasObservers();
    }

    public void post(int rxCode, Object content) {
        rxBus.post(rxCode, content);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return rxBus.toObservable(eventType);
    }

    public <T> Observable<T> toObservable(int rxCode, Class<T> eventType) {
        return rxBus.toObservable(rxCode, eventType);
    }

    public Observable<Object> toObservable() {
        return rxBus.toObservable();
    }

    public void send(Object obj) {
        rxBus.send(obj);
    }
}
