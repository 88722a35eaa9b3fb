package com.jaltalor.platform.sdk.exception;

/**
 * A subscription refused because the user's subscription limit is reached; the message is the
 * server's.
 */
public class SubscribeOverException extends Exception {
    public final String errorMsg;

    public SubscribeOverException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
