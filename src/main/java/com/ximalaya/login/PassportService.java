/*
 * Declares the login operations the passport module offers: authorization through the main app,
 * phone login with an SMS key, name and password login, and sending a login SMS code. Each call
 * reports its outcome through the callback or listener passed in, not through a return value.
 */
package com.ximalaya.login;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.XMLoginCallBack;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.ILogin;
import com.ximalaya.ting.authlogin.IXmAuthListener;

public interface PassportService {

    void loginWithMainAppAuth(Context context, Runnable callback, IXmAuthListener xmAuthListener);

    void loginWithPhone(FragmentActivity activity, String phone, String key, XMLoginCallBack xmLoginCallBack);

    void loginWithPswd(FragmentActivity activity, String name, String password, ILogin.LoginCallBack loginCallBack);

    void sendVerifyCode2Login(FragmentActivity activity, String phone, IDataCallBackUseLogin<BaseResponse> base);

}
