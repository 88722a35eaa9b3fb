package com.jaltalor.platform.sdk.exception;

/**
 * 平台 SDK 的运行时异常。
 */
public class JaltalorException extends RuntimeException {
    public JaltalorException(String message) {
        super(message);
    }
}
