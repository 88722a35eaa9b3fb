package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.IRequestData;
import com.ximalaya.ting.android.loginservice.callback.IRequestCallBack;

import java.util.Map;

/**
 * 接入方处理服务端的特殊应答码(账号冻结、已绑定、需验证等)
 */
public interface IHandleRequestCode {
    void accountFroze(String msg);

    <T> void alreadyBinded(LoginInfoModelNew loginInfoModel, IRequestData requestData, String url,
                           Map<String, String> params, IDataCallBackUseLogin<T> callBack,
                           IRequestCallBack<T> requestCallBack, String type);

    void gotoVerficate(LoginInfoModelNew loginInfoModel);

    void noBindPhone(LoginInfoModelNew loginInfoModel);

    void resetPsw(LoginInfoModelNew loginInfoModel);

    void noSetPswd();
}
