/*
 * Keeps one access token together with its expiry time in milliseconds.
 */
package com.jaltalor.platform.user;

/**
 * 设备访问 token
 */
public class DeviceAccessToken {
    public long expires_in;
    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasExpires() {
        return System.currentTimeMillis() > expires_in || accessToken == null;
    }

    /**
     * expires_in arrives in seconds but is stored as an absolute deadline, so 3600 becomes the
     * current time plus 3,600,000 ms.
     */
    public void setAccessToken(String accessToken, long expires_in) {
        this.expires_in = System.currentTimeMillis() + (expires_in * 1000);
        this.accessToken = accessToken;
    }
}
