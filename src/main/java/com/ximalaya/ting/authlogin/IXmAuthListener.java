package com.ximalaya.ting.authlogin;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

/**
 * 主 App 授权登录的结果
 */
public interface IXmAuthListener {
    void onComplete(LoginInfoModelNew loginInfoModel);

    void onError(int code, String message);

    void onCancel();

    void noSupport();
}
