package com.jaltalor.updater.apk.utils;

/**
 * 安装失败的原因。
 */
public class InstallException extends Exception {
    public static final int CODE_LOW_VERSION = 1;
    public static final int CODE_NULL_APK = 2;
    public static final int CODE_NOT_PERMISSION = 3;

    public final int code;

    public InstallException(int code, String message) {
        super(message);
        this.code = code;
    }
}
