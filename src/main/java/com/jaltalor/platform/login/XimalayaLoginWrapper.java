/*
 * Holds one replaceable Callback through which login results are reported: success with an
 * AccessToken, or failure without details.
 */
package com.jaltalor.platform.login;

import com.jaltalor.platform.common.cache.AccessToken;

// 喜马拉雅登录接口封装
public class XimalayaLoginWrapper {

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // 登录结果回调
    public interface Callback {
        void loginSuccess(AccessToken token);

        void loginFailure();
    }

}
