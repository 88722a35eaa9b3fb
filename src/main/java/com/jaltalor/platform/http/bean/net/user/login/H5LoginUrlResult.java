/*
 * Holds the H5 login page URL sent back by the server, mapped from the login_url key into
 * loginUrl.
 */
package com.jaltalor.platform.http.bean.net.user.login;

import com.google.gson.annotations.SerializedName;

/**
 * 获取H5登录页面URL结果
 */
public class H5LoginUrlResult {
    @SerializedName("login_url")
    public String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
