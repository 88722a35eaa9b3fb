/*
 * Adapts an RxJava 1 observable to the rxcore Observable API. Each operator applies the matching
 * RxJava 1 operator and wraps the result in a new ObservableImpl. Each subscribe variant turns the
 * rxcore callback into an RxJava 1 subscriber or action and wraps the returned rx.Subscription as
 * an rxcore Subscription. flatMap assumes every inner Observable is an ObservableImpl from this
 * package, because it unwraps them by casting.
 */
package com.jaltalor.wrapper.rx;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableImpl<T> extends com.jaltalor.rxcore.Observable<T> {
    /**
     * The raw RxJava 1 stream that every operator and subscribe call here delegates to.
     */
    public final rx.Observable observable;

    public ObservableImpl(rx.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Observable delay(long delayInMilliseconds) {
        return new ObservableImpl(observable.delay(delayInMilliseconds, TimeUnit.MILLISECONDS));
    }

    @Override
    public <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> func) {
        return new ObservableImpl(observable.flatMap(new rx.functions.Func1<T, rx.Observable<R>>() {
            @Override
            public rx.Observable<R> call(T t) {
                // Throws ClassCastException if func returns any rxcore Observable that is not this
                // package's ObservableImpl.
                return ((ObservableImpl) func.call(t)).observable;
            }
        }));
    }

    @Override
    public Subscription subscribe(Observer<? super T> observer) {
        return new SubscriptionWrapper(observable.subscribe(new SubscriberWrapper<>(observer)));
    }

    @Override
    public Subscription subscribe(Action1<? super T> action) {
        // Items are moved to the Android main thread before the action runs. Only onNext is
        // adapted; there is no error callback.
        return new SubscriptionWrapper(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1Wrapper<>(action)));
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        // Subscription work runs on the io scheduler, and all callbacks are delivered on the
        // Android main thread.
        return new SubscriptionWrapper(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberWrapper<>(observer)));
    }

    private static class Action1Wrapper<T> implements rx.functions.Action1<T> {

        public final Action1<? super T> action1;

        public Action1Wrapper(Action1<? super T> action1) {
            this.action1 = action1;
        }

        @Override
        public void call(T t) {
            action1.call(t);
        }
    }

    private static class SubscriberWrapper<T> extends Subscriber<T> {

        public final Observer<T> observer;

        /**
         * Once set by onCompleted or onError, every later event is dropped, so the observer sees
         * at most one terminal call and no items after it.
         */
        private boolean done;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            observer.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                return;
            }
            done = true;
            observer.onError(e);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // If the observer throws, say on the first item, upstream is unsubscribed so no
            // further items arrive. The exception then goes through onError, which sets done and
            // calls observer.onError once.
            try {
                observer.onNext(t);
            } catch (Exception e) {
                unsubscribe();
                this.onError(e);
            }
        }
    }

    /**
     * Exposes an RxJava 1 subscription as an rxcore Subscription by forwarding both calls.
     */
    private static class SubscriptionWrapper implements com.jaltalor.rxcore.Subscription {

        public final rx.Subscription subscription;

        public SubscriptionWrapper(rx.Subscription subscription) {
            this.subscription = subscription;
        }

        @Override
        public boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscription.unsubscribe();
        }
    }
}
