/*
 * Keeps a third-party user id together with an access token, its lifetime in seconds and the time
 * it was set, and reports whether the token is still usable.
 */
package com.jaltalor.platform.sdk;

import android.text.TextUtils;

import java.io.Serializable;

public final class XmlyThirdToken implements Serializable {
    public final String thirdUid;
    public String accessToken;
    public int expiresIn;
    public long updateTime;

    public XmlyThirdToken(String uid) {
        thirdUid = uid;
    }

    /**
     * 获取accessToken
     */
    public String getToken() {
        return accessToken;
    }

    /**
     * 设置token及有效期
     *
     * @param expiresIn 需要转换为毫秒计算
     */
    public void set(String accessToken, int expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        updateTime = System.currentTimeMillis();
    }

    public String getUid() {
        return thirdUid;
    }

    public boolean isValid() {
        // The token is valid while it is non-empty, expiresIn is positive and now is before
        // updateTime plus expiresIn seconds. For expiresIn 7200 set at time T, it holds until T +
        // 7,200,000 ms. The 1000L keeps the product in long arithmetic.
        return !TextUtils.isEmpty(accessToken) && expiresIn > 0 && System.currentTimeMillis() - expiresIn * 1000L < updateTime;
    }
}
