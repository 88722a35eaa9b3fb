package com.ximalaya.ting.android.loginservice;

import android.os.Handler;

import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;

/**
 * 把请求结果投递到 handler 的线程
 */
public class ExecutorDeliveryM {
    private final Handler handler;

    public ExecutorDeliveryM(Handler handler) {
        this.handler = handler;
    }

    public <T> void postSuccess(final IDataCallBackUseLogin<T> callBack, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    public <T> void postError(final int code, final String message, final IDataCallBackUseLogin<T> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }
        });
    }
}
