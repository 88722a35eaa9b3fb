package com.ximalaya.ting.android.loginservice.callback;

/**
 * 把成功的应答文本解析成结果
 */
public interface IRequestCallBack<T> {
    T success(String response) throws Exception;
}
