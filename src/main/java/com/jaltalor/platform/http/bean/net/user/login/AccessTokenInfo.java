package com.jaltalor.platform.http.bean.net.user.login;

/**
 * access_token 的授权信息。字段名即 json 键。
 */
public class AccessTokenInfo {

    public String access_token;
    public long expires_in;
    public String scope;
    public String uid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public String getUid() {
        return uid;
    }
}
