package com.ximalaya.ting.android.host.manager.login.model;

/**
 * 刷新后的 token
 */
public class RefreshTokenResult {
    private String token;
    private long expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
