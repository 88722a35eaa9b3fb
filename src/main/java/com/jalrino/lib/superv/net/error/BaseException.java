package com.jalrino.lib.superv.net.error;

public class BaseException extends RuntimeException {
    private final int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
