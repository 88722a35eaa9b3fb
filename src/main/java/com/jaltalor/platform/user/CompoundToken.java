package com.jaltalor.platform.user;

import android.text.TextUtils;

/**
 * 调用接口所用的身份：平台登录的 accessToken，或第三方用户的 thirdUid + thirdToken。
 */
public class CompoundToken {
    public final String accessToken;
    public final String thirdUid;
    public final String thirdToken;

    public CompoundToken(String accessToken, String thirdUid, String thirdToken) {
        this.accessToken = accessToken;
        this.thirdUid = thirdUid;
        this.thirdToken = thirdToken;
    }

    /**
     * 两种身份都没有（未登录）。
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(thirdUid);
    }
}
