package com.jaltalor.platform.http.bean.net;

/**
 * 订阅/取消订阅的操作结果（openapi）
 */
public class OptResult {

    public boolean success;
    public String message;

    public boolean hasSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
