package com.jaltalor.platform.sdk.exception;

/**
 * 服务端返回的错误，消息为服务端给出的错误文字。
 */
public class ServerException extends JaltalorException {
    public ServerException(String errorMsg) {
        super(errorMsg);
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
