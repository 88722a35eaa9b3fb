/*
 * Holds a login verification-code response: a URL in checkCodeUrl, an identifier in checkUUID, and
 * a ret and msg status pair. Fields map to keys by their exact names, and the accessors read and
 * write them with no checks.
 */
package com.jaltalor.platform.http.bean.net.user.login;

/**
 * 登录验证码结果
 */
public class LoginVerifyCode {
    public String checkCodeUrl;
    public String checkUUID;
    public String msg;
    public int ret;

    public String getCheckCodeUrl() {
        return this.checkCodeUrl;
    }

    public String getCheckUUID() {
        return this.checkUUID;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getRet() {
        return this.ret;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public void setCheckUUID(String checkUUID) {
        this.checkUUID = checkUUID;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
