/*
 * Event bus on a serialized RxJava 2 PublishSubject, which serializes onNext calls made from
 * several threads. post wraps a code and a payload in an RxMessage, while send emits the object
 * unchanged. Each toObservable variant filters the one shared stream. Subscribers see only events
 * emitted after they subscribe.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus implements com.jaltalor.rxcore.RxBus {

    public final Subject<Object> _bus = PublishSubject.create().toSerialized();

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
        // RxJava 2 rejects null items, so send(null) throws NullPointerException.
        _bus.onNext(o);
    }

    @Override
    public Observable<Object> toObservable() {
        return new ObservableImpl(_bus);
    }

    @Override
    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        io.reactivex.Observable<T> observable = _bus
                .ofType(RxMessage.class)
                .filter(new Predicate<RxMessage>() {
                    @Override
                    public boolean test(RxMessage rxMessage) {
                        // Requires a matching code and a payload of eventType. For example,
                        // post(3, 5) reaches toObservable(3, Integer.class) but not
                        // toObservable(3, String.class). A null payload is always dropped.
                        return rxMessage.getCode() == code && eventType.isInstance(rxMessage.getObject());
                    }
                }).map(new Function<RxMessage, Object>() {
                    @Override
                    public Object apply(RxMessage rxMessage) {
                        return rxMessage.getObject();
                    }
                })
                .cast(eventType);
        return new ObservableImpl(observable);
    }

    @Override
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Posted events are RxMessages, so their payloads never match here unless eventType is
        // RxMessage.
        return new ObservableImpl(_bus.ofType(eventType));
    }
}
