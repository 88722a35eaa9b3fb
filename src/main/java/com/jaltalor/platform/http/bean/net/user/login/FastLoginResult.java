/*
 * Holds a fast-login response. It has status fields (success, ret and msg), account fields (uid,
 * realUid and token), profile fields (nickname and three logo URLs) and a set of boolean flags.
 * Fields are public and have no annotations, so each one maps by its exact name, including
 * camelCase keys such as gotoBindMPhone. Boolean getters use a get prefix rather than is, as in
 * getIsFirst and getSuccess.
 */
package com.jaltalor.platform.http.bean.net.user.login;

/**
 * 快速登录结果
 */
public class FastLoginResult {
    /**
     * A boolean flag defaults to false when its key is absent, so a missing key reads the same as
     * an explicit false.
     */
    public boolean gotoBindMPhone;
    public boolean gotoValidateMobile;
    public boolean isFirst;
    public boolean isVEmail;
    public String largeLogo;
    public int loginFromId;
    /**
     * mPhone keeps its lowercase m prefix. Its accessors are getMPhone and setMPhone, and under
     * Gson's default naming its key is mPhone.
     */
    public String mPhone;
    public String middleLogo;
    public String msg;
    public String nickname;
    /**
     * realUid is a String while uid is a long. Both are kept, and nothing here links one to the
     * other.
     */
    public String realUid;
    public boolean setPwd;
    public String smallLogo;
    /**
     * success and ret are separate fields, and neither is derived from the other here.
     */
    public boolean success;
    /**
     * getToken and setToken expose token with no checks. It stays null when the response has no
     * token key.
     */
    public String token;
    public long uid;
    public boolean verified;
    public int ret;

    public boolean getGotoBindMPhone() {
        return this.gotoBindMPhone;
    }

    public boolean getGotoValidateMobile() {
        return this.gotoValidateMobile;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public boolean getIsVEmail() {
        return this.isVEmail;
    }

    public String getLargeLogo() {
        return this.largeLogo;
    }

    public int getLoginFromId() {
        return this.loginFromId;
    }

    public String getMPhone() {
        return this.mPhone;
    }

    public String getMiddleLogo() {
        return this.middleLogo;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getRealUid() {
        return this.realUid;
    }

    public int getRet() {
        return ret;
    }

    public boolean getSetPwd() {
        return this.setPwd;
    }

    public String getSmallLogo() {
        return this.smallLogo;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public String getToken() {
        return this.token;
    }

    public long getUid() {
        return this.uid;
    }

    public boolean getVerified() {
        return this.verified;
    }

    public void setGotoBindMPhone(boolean gotoBindMPhone) {
        this.gotoBindMPhone = gotoBindMPhone;
    }

    public void setGotoValidateMobile(boolean gotoValidateMobile) {
        this.gotoValidateMobile = gotoValidateMobile;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsVEmail(boolean isVEmail) {
        this.isVEmail = isVEmail;
    }

    public void setLargeLogo(String largeLogo) {
        this.largeLogo = largeLogo;
    }

    public void setLoginFromId(int loginFromId) {
        this.loginFromId = loginFromId;
    }

    public void setMPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setMiddleLogo(String middleLogo) {
        this.middleLogo = middleLogo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealUid(String realUid) {
        this.realUid = realUid;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSetPwd(boolean setPwd) {
        this.setPwd = setPwd;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
