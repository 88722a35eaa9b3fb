package com.ximalaya.ting.android.tool.risk;

public interface IRiskVerifyCallback {
    void onSuccess(String token);

    void onFail(int code, String msg);
}
