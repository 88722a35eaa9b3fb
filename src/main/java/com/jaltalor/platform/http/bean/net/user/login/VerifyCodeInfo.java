package com.jaltalor.platform.http.bean.net.user.login;

/**
 * 短信验证码发送结果
 */
public class VerifyCodeInfo {

    public boolean success;
    public String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
