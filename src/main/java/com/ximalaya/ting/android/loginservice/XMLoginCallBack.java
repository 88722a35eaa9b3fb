package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.ILogin;
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg;

/**
 * 登录服务实际回调的类型：成功时带上用户信息与登录输入
 */
public abstract class XMLoginCallBack implements ILogin.LoginCallBack {

    public abstract void onXMLoginSuccess(LoginInfoModelNew loginInfoModel, XmLoginInfo xmLoginInfo);

    @Override
    public void onLoginSuccess(XmLoginInfo xmLoginInfo) {
    }

    @Override
    public abstract void onLoginFailed(LoginFailMsg msg);
}
