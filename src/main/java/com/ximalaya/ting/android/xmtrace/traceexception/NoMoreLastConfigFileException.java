package com.ximalaya.ting.android.xmtrace.traceexception;

/**
 * 配置服务器上没有可用的配置文件（服务端返回 404）
 */
public class NoMoreLastConfigFileException extends Exception {
    public NoMoreLastConfigFileException(String message) {
        super(message);
    }
}
