package com.jaltalor.platform.exception;

/**
 * 平台配置（app key、secret、SN）缺失或无效。
 */
public class PropertiesException extends RuntimeException {
    public PropertiesException(String message) {
        super(message);
    }
}
