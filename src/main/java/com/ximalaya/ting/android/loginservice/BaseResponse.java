package com.ximalaya.ting.android.loginservice;

/**
 * 登录服务应答的公共部分：ret 为 0 表示成功，msg 为说明
 */
public class BaseResponse {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
