package com.ximalaya.ting.android.loginservice.base;

public interface IDataCallBackUseLogin<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
