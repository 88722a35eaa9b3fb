package com.ximalaya.ting.android.host.manager.login.model;

import com.ximalaya.ting.android.loginservice.BaseResponse;

/**
 * 刷新 token 的应答，data 为新的 token
 */
public class RefreshTokenModel extends BaseResponse {
    private RefreshTokenResult data;

    public RefreshTokenResult getData() {
        return data;
    }

    public void setData(RefreshTokenResult data) {
        this.data = data;
    }
}
