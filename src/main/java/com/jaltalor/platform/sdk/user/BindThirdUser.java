package com.jaltalor.platform.sdk.user;

/**
 * 第三方用户绑定。
 */
public interface BindThirdUser {
    interface BindThirdUserCallback {
        void onSuccess(String message);

        void onFailure(Exception e);
    }
}
