package com.jaltalor.rxcore.common;

import android.util.Log;

import com.jaltalor.rxcore.Observer;

/**
 * 只关心数据和错误信息的订阅者：onError(Throwable) 转为错误文字交给 {@link #onError(String)}。
 */
public abstract class CommonObserver<T> implements Observer<T> {
    private static final String TAG = "CommonObserver";

    public CommonObserver() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);
        String msg = e.getMessage();
        onError(msg != null ? msg : e.toString());
    }

    public void onError(String msg) {
    }

    @Override
    public abstract void onNext(T t);
}
