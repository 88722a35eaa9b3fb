package com.ximalaya.ting.android.loginservice.bindstrategy;

/**
 * 绑定失败的错误码与提示
 */
public class BindFailMsg {
    private final int code;
    private final String message;

    public BindFailMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 1 activity 不可用，2 取消，其它为授权失败
     */
    public static BindFailMsg createBindFailMsgByCode(int code) {
        switch (code) {
            case 1:
                return new BindFailMsg(code, "activity不能为空！");
            case 2:
                return new BindFailMsg(code, "取消绑定");
            default:
                return new BindFailMsg(code, "授权失败");
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
