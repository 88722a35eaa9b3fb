/*
 * Turns the authorization step of a third-party bind into its final bind request. An
 * AuthorizationInfo with code 0 has its key sent through LoginService.bindByKey, and that response
 * is forwarded to the wrapped callback. Any earlier failure is forwarded to the same callback.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.bindstrategy.AuthorizationInfo;

/**
 * 最终的绑定回调
 */
public final class BindAuthorizationCallBack implements IDataCallBackUseLogin<AuthorizationInfo> {
    /**
     * May be null; every forward checks it first, so a null callback simply drops the result.
     */
    public final IDataCallBackUseLogin responseCallBack;

    public BindAuthorizationCallBack(IDataCallBackUseLogin callback) {
        this.responseCallBack = callback;
    }

    @Override
    public void onSuccess(AuthorizationInfo authorizationInfo) {
        // Only code 0 counts as authorized. A non-zero code is reported with the server's own code
        // and message, and a null body becomes error -2.
        if (authorizationInfo != null && authorizationInfo.getCode() == 0) {
            LoginService.bindByKey(authorizationInfo.getKey(), new IDataCallBackUseLogin<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    if (responseCallBack != null) {
                        responseCallBack.onSuccess(baseResponse);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (responseCallBack != null) {
                        responseCallBack.onError(code, message);
                    }
                }
            });
        } else if (responseCallBack != null) {
            if (authorizationInfo != null) {
                responseCallBack.onError(authorizationInfo.getCode(), authorizationInfo.getMsg());
            } else {
                responseCallBack.onError(-2, "请求异常");
            }

        }
    }

    @Override
    public void onError(int code, String message) {
        if (responseCallBack != null) {
            responseCallBack.onError(code, message);
        }
    }
}
