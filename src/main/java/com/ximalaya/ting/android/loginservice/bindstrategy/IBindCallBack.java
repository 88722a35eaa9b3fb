package com.ximalaya.ting.android.loginservice.bindstrategy;

import java.util.Map;

public interface IBindCallBack {
    void onBindInfoCallBack(Map<String, String> bindInfo);

    void onBindError(BindFailMsg bindFailMsg);
}
