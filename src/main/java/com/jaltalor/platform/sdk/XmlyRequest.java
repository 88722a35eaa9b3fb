package com.jaltalor.platform.sdk;

/**
 * SDK 接口返回的请求句柄，可取消。
 */
public interface XmlyRequest {
    void cancel();
}
