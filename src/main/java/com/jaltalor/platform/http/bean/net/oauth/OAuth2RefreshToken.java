/*
 * Holds the fields of a token refresh reply: the new access and refresh tokens, the device, the
 * lifetime and the user id. They are exposed through plain getters and setters with no validation.
 */
package com.jaltalor.platform.http.bean.net.oauth;

public class OAuth2RefreshToken {

    /**
     * access_token  - 授权令牌
     * device_id     - 设备ID
     * expires_in    - 失效时间
     * refresh_token - 刷新令牌
     * uid           - 用户ID
     */

    public String access_token;
    public String device_id;
    public long expires_in;
    public String refresh_token;
    public long uid;

    public String getAccess_token() {
        return access_token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getUid() {
        return uid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Takes an int while uid is a long, so ids beyond int range can only be assigned to the public
     * field directly.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }
}
