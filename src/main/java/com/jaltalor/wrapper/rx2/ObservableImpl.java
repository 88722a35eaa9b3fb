/*
 * Adapts an RxJava 2 observable to the rxcore Observable API in the same way as the RxJava 1
 * adapter. Operators wrap their results in new ObservableImpl instances, and flatMap unwraps inner
 * observables by casting them to this class. In each subscribe variant, one SubscriberWrapper acts
 * both as the RxJava 2 Observer and as the returned rxcore Subscription, using the Disposable it
 * receives in onSubscribe. Terminal events are forwarded as they arrive, with no flag that
 * suppresses repeats.
 */
package com.jaltalor.wrapper.rx2;

import android.util.Log;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ObservableImpl<T> extends Observable<T> {

    public final io.reactivex.Observable observable;

    public ObservableImpl(io.reactivex.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Observable delay(long delayInMilliseconds) {
        return new ObservableImpl(observable.delay(delayInMilliseconds, TimeUnit.MILLISECONDS));
    }

    @Override
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        return new ObservableImpl(observable.flatMap(new Function<T, io.reactivex.Observable<R>>() {
            @Override
            public io.reactivex.Observable<R> apply(T t) {
                // Throws ClassCastException unless func returns this package's ObservableImpl.
                return ((ObservableImpl) func.call(t)).observable;
            }
        }));
    }

    @Override
    public Subscription subscribe(Observer<? super T> observer) {
        SubscriberWrapper subscriberWrapper = new SubscriberWrapper<>(observer);
        observable.subscribe(subscriberWrapper);
        return subscriberWrapper;
    }

    @Override
    public Subscription subscribe(final Action1<? super T> action) {
        // The action is adapted into a full Observer. Completion is ignored, and errors are logged
        // at warn level with tag "rxCore" instead of being passed on.
        final SubscriberWrapper<T> subscriberWrapper = new SubscriberWrapper<>(new Observer<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Log.w("rxCore", "subscribe() action error", throwable);
            }

            @Override
            public void onNext(T t) {
                action.call(t);
            }
        });

        // Items are moved to the Android main thread before the action runs.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberWrapper);
        return subscriberWrapper;
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        SubscriberWrapper subscriberWrapper = new SubscriberWrapper<>(observer);
        // Subscription work runs on the io scheduler, and callbacks are delivered on the Android
        // main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberWrapper);
        return subscriberWrapper;
    }

    private static class SubscriberWrapper<T> implements io.reactivex.Observer<T>, Subscription {

        public final Observer<T> observer;
        /**
         * Holds the Disposable from onSubscribe and stays null until that call arrives.
         */
        public Disposable disposable;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public boolean isUnsubscribed() {
            // Before onSubscribe, the wrapper reports itself as still subscribed, and unsubscribe
            // does nothing.
            if (disposable != null) {
                return disposable.isDisposed();
            }
            return false;
        }

        @Override
        public void unsubscribe() {
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void onNext(T t) {
            try {
                observer.onNext(t);
            } catch (Exception e) {
                // An exception from observer.onNext is reported to observer.onError. The upstream
                // is disposed first, so later items stop arriving.
                unsubscribe();
                this.onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onComplete() {
            // RxJava 2 onComplete is mapped to the rxcore onCompleted name.
            observer.onCompleted();
        }
    }
}
