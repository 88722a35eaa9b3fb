/*
 * Event bus built on one serialized PublishSubject, which serializes onNext calls made from
 * several threads. post wraps a code and a payload in an RxMessage, while send emits the object
 * unchanged. Each toObservable variant filters that single stream. Subscribers receive only events
 * emitted after they subscribe.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;

import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * RxBus 实现.
 */
public class RxBus implements com.jaltalor.rxcore.RxBus {

    public final Subject<Object, Object> _bus = new SerializedSubject<>(PublishSubject.create());

    @Override
    public boolean hasObservers() {
        return _bus.hasObservers();
    }

    @Override
    public void post(int code, Object obj) {
        _bus.onNext(new RxMessage(code, obj));
    }

    @Override
    public void send(Object o) {
        _bus.onNext(o);
    }

    @Override
    public Observable<Object> toObservable() {
        return new ObservableImpl(_bus);
    }

    @Override
    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        // Only RxMessages whose code matches and whose payload is an instance of eventType pass.
        // For example, post(1, "x") reaches toObservable(1, String.class) but not toObservable(2,
        // String.class). A null payload never passes, because isInstance(null) is false.
        rx.Observable<T> observable = _bus
                .ofType(RxMessage.class)
                .filter(new Func1<RxMessage, Boolean>() {
                    @Override
                    public Boolean call(RxMessage rxMessage) {
                        return rxMessage.getCode() == code && eventType.isInstance(rxMessage.getObject());
                    }
                }).map(new Func1<RxMessage, Object>() {
                    @Override
                    public Object call(RxMessage rxMessage) {
                        return rxMessage.getObject();
                    }
                })
                .cast(eventType);
        return new ObservableImpl(observable);
    }

    @Override
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Matches emitted objects by type. A post arrives as an RxMessage, so its payload reaches
        // this method only through toObservable(RxMessage.class).
        return new ObservableImpl(_bus.ofType(eventType));
    }
}
