package com.ximalaya.xiaoya.callback;

/**
 * Result callback of the sdk calls. Both methods do nothing unless overridden.
 */
public abstract class XYCallback<T> {

    public void onSuccess(T result) {
    }

    public void onFail(int code, String message) {
    }
}
