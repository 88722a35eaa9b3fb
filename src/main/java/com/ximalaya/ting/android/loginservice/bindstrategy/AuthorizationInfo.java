package com.ximalaya.ting.android.loginservice.bindstrategy;

/**
 * 第三方授权换回的绑定信息，code 为 0 时 key 可用于绑定
 */
public class AuthorizationInfo {
    private int code;
    private String key;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
