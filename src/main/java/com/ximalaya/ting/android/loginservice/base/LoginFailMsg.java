package com.ximalaya.ting.android.loginservice.base;

/**
 * 登录失败的错误码与提示
 */
public class LoginFailMsg {
    private int errorCode;
    private String errorMsg;

    public LoginFailMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "LoginFailMsg{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
