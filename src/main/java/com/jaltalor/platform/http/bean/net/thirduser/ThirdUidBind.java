package com.jaltalor.platform.http.bean.net.thirduser;

/**
 * 第三方 uid 绑定/解绑结果
 */
public class ThirdUidBind {

    public boolean success;
    public String message;

    public boolean hasSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
