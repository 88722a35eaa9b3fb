/*
 * Carries the result of a login as two serializable parts. NormalLoginInfo holds a user name and
 * password, and AuthInfo holds the fields returned by an authorization, such as tokens, expiry,
 * user id and a result code. Callers fill whichever part applies, and nothing here requires both.
 * InputLoginInfo reuses the name-and-password shape and is the type AbLoginStrategy.login takes as
 * the user's entered credentials. Each of the three serializable classes declares the same
 * serialVersionUID value, which Java serialization compares when reading stored objects back.
 */
package com.ximalaya.ting.android.loginservice;

import java.io.Serializable;

public class XmLoginInfo implements Serializable {
    /**
     * Java deserialization checks this fixed ID, and changing it makes previously serialized
     * XmLoginInfo objects unreadable.
     */
    public static final long serialVersionUID = 7316926330144414404L;
    /**
     * Either part may stay null, because no constructor or method here fills them.
     */
    public NormalLoginInfo normalLoginInfo;
    public AuthInfo authInfo;

    public static class NormalLoginInfo implements Serializable {
        /**
         * 序列化唯一ID号
         */
        public static final long serialVersionUID = 7316926330144414404L;
        public String name;//用户名
        public String pass;//密码

        /**
         * InputLoginInfo's constructors call this no-argument constructor implicitly before
         * running the setters, so removing it breaks that subclass.
         */
        public NormalLoginInfo() {

        }

        public NormalLoginInfo(String name, String pass) {
            this.name = name;
            this.pass = pass;
        }

        public String getName() {
            return name;
        }

        public String getPass() {
            return pass;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }
    }

    /**
     * Has the same two fields as NormalLoginInfo and fills them only through the inherited
     * setters.
     */
    public static class InputLoginInfo extends NormalLoginInfo{
        public InputLoginInfo(){

        }
        /**
         * Sets the fields with the setters rather than the two-argument super constructor, which
         * gives the same result.
         */
        public InputLoginInfo(String name, String pass) {
            setName(name);
            setPass(pass);
        }
    }

    /**
     * Plain holder for authorization results. Every field is public and each getter or setter
     * reads or writes exactly one field, so field access and accessors are interchangeable. Expiry
     * values such as expires_in and remind_in are kept as strings, not numbers.
     */
    public static class AuthInfo implements Serializable{
        /**
         * 序列化唯一ID号
         */
        public static final long serialVersionUID = 7316926330144414404L;

        public String openid;
        public String access_token;
        public String token_type;
        public String expires_in;
        public String refreshToken;
        public String remind_in;
        public String uid;
        public String photoUrl;
        public String displayName;
        public String macKey;
        public String backCode;
        public String deviceId;
        /**
         * The only int fields. They default to 0 when never set, so an unset value reads the same
         * as a real 0.
         */
        public int thirdPartId;
        public int ret;
        /**
         * msg and errorMsg are separate fields, and nothing here copies one into the other.
         */
        public String msg;
        public String errorMsg;

        public String getAccess_token() {
            return access_token;
        }

        public String getBackCode() {
            return backCode;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getExpires_in() {
            return expires_in;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getMsg() {
            return msg;
        }

        public String getOpenid() {
            return openid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getRemind_in() {
            return remind_in;
        }

        public int getRet() {
            return ret;
        }

        public int getThirdPartId() {
            return thirdPartId;
        }

        public String getToken_type() {
            return token_type;
        }

        public String getUid() {
            return uid;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setBackCode(String backCode) {
            this.backCode = backCode;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setExpires_in(String expires_in) {
            this.expires_in = expires_in;
        }

        public void setMacKey(String macKey) {
            this.macKey = macKey;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setRemind_in(String remind_in) {
            this.remind_in = remind_in;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public void setThirdPartId(int thirdPartId) {
            this.thirdPartId = thirdPartId;
        }

        public void setToken_type(String token_type) {
            this.token_type = token_type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
