package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.loginservice.base.ILogin;

/**
 * 登录环境与第三方平台编号
 */
public class ConstantsForLogin {
    /**
     * 1 线上，2 测试，3 uat
     */
    public static int environmentId = 1;

    /**
     * 登录方式对应的服务端第三方编号
     */
    public static int getThirdIdByLoginFlag(int loginFlag) {
        switch (loginFlag) {
            case ILogin.LOGIN_FLAG_WEIBO:
                return 1;
            case ILogin.LOGIN_FLAG_QQ:
                return 2;
            case ILogin.LOGIN_FLAG_WEIXIN:
                return 4;
            default:
                return loginFlag;
        }
    }
}
