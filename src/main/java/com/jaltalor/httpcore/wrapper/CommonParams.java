package com.jaltalor.httpcore.wrapper;

/**
 * 公共参数提供者，由平台在初始化时交给 {@link ParamsInterceptor.Factory#init(CommonParams)}。
 */
public interface CommonParams {
    String getAppKey();

    String getAppSecret();

    String getDeviceId();

    String getSn();

    int getClientOsType();

    String getUid();

    String getVersion();

    int getVersionCode();
}
