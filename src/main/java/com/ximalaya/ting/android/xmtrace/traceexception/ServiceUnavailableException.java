package com.ximalaya.ting.android.xmtrace.traceexception;

/**
 * 配置服务器无法使用（服务端返回 5xx）
 */
public class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException(String message) {
        super(message);
    }
}
