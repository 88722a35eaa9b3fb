package com.jaltalor.platform.ui.utils;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

/**
 * Runs work off the main thread and hands its result to the main thread.
 */
public class RxUtil {

    public static <T> Subscription rxCall(Func1<Void, T> work, final Action1<T> onMain) {
        return Observable.create(work).subscribeOnMainUI(new CommonObserver<T>() {
            @Override
            public void onNext(T t) {
                onMain.call(t);
            }
        });
    }
}
