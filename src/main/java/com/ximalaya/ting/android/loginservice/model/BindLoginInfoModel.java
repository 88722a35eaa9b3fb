/*
 * Mutable bean for the state of a bind-then-login step. It holds the password and email flags, the
 * host LoginInfoModelNew, the country code, the mobile number and a timestamp, and each accessor
 * reads or writes one public field directly.
 */
package com.ximalaya.ting.android.loginservice.model;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

public class BindLoginInfoModel {
    /**
     * Both flags default to false, so an untouched model reads as neither a password nor an email
     * login.
     */
    public boolean loginByPwd;
    public LoginInfoModelNew loginInfoModel;
    public String countryCode;
    public String mobile;
    public boolean isLoginByEmail;
    /**
     * Stored exactly as given; no unit conversion or clock reading happens here.
     */
    public long curTimeStamp;

    public String getCountryCode() {
        return countryCode;
    }

    public long getCurTimeStamp() {
        return curTimeStamp;
    }

    public boolean getLoginByPwd(){
        return loginByPwd;
    }

    public LoginInfoModelNew getLoginInfoModel() {
        return loginInfoModel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setLoginByEmail(boolean b) {
        isLoginByEmail = b;
    }

    public boolean isLoginByEmail() {
        return isLoginByEmail;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurTimeStamp(long curTimeStamp) {
        this.curTimeStamp = curTimeStamp;
    }

    public void setLoginByPwd(boolean loginByPwd) {
        this.loginByPwd = loginByPwd;
    }

    public void setLoginInfoModel(LoginInfoModelNew loginInfoModel) {
        this.loginInfoModel = loginInfoModel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}
