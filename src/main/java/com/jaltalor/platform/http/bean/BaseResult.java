package com.jaltalor.platform.http.bean;

/**
 * 平台接口的公共返回：code、msg。
 */
public class BaseResult implements ResultState {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Success means exactly code 10000, as for ChannelList and ChannelTop. Beans whose server
     * uses another code override this.
     */
    @Override
    public boolean hasSuccess() {
        return code == 10000;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
