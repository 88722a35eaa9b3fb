package com.ximalaya.ting.android.loginservice;

/**
 * 风控验证的业务编号
 */
public class LoginBpIdConstants {

    public static class Holde {
        public static final LoginBpIdConstants single = new LoginBpIdConstants();
    }

    public long getLoginByPswBpId() {
        return 1;
    }

    public long getSendSmsForLoginBpId() {
        return 2;
    }

    public long getSendSmsForCheckLoginBpId() {
        return 3;
    }

    public long getSendSmsForThirdCheckLoginBpId() {
        return 4;
    }

    public long getSendSmsForBindBpId() {
        return 5;
    }
}
