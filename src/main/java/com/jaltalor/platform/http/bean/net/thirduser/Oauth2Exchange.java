/*
 * Holds the result of an OAuth2 token exchange. The snake_case field names match the keys
 * directly, so no annotations are needed.
 */
package com.jaltalor.platform.http.bean.net.thirduser;

/**
 * OAuth2 访问令牌交换结果
 */
public class Oauth2Exchange {
    public String access_token;
    public int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }
}
