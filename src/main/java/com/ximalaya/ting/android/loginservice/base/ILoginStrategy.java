package com.ximalaya.ting.android.loginservice.base;

import android.app.Activity;

import com.ximalaya.ting.android.loginservice.XmLoginInfo;

/**
 * 第三方登录：取得授权码后交回登录服务
 */
public interface ILoginStrategy {

    void login(Activity activity, XmLoginInfo.InputLoginInfo loginInfo, AuthCodeCallBack authCodeCallBack);

    void loginSuccess(XmLoginInfo info);

    void loginFail(LoginFailMsg loginError);

    interface AuthCodeCallBack {
        void onSuccess(XmLoginInfo xmLoginInfo);

        void onFail(LoginFailMsg msg);
    }
}
