/*
 * Carries a numeric API error code and a message by passing both to BaseException. The static
 * constants name the known codes: 1000x for account and password errors, 2000x for QR and
 * third-party binding errors, and 80000 for WeChat login.
 */
package com.jalrino.lib.superv.net.error;

public class ApiException extends BaseException {
    public static final int API_USER_UN_EXIST = 10001;
    public static final int API_UN_SET_PWD = 10002;
    public static final int API_LOGIN_PWD_ERROR = 10003;
    public static final int API_OLD_PWD_EMPTY = 10004;
    public static final int API_OLD_PWD_ERROR = 10005;


    // 二维码错误
    public static final int API_WAIT_SCAN_QR = 20001;
    public static final int API_QR_INVALID = 20002;

    //三方绑定本地不可识别
    public static final int API_UN_BIND_WX = 20003;
    public static final int API_EXIST_BIND_WX = 20004;


    //微信登陆错误码
    public static final int ERROR_WX_QR_CODE_ERROR = 80000;

    /**
     * Passes code and msg unchanged to BaseException, so callers can compare the code with the
     * constants above.
     */
    public ApiException(int code, String msg) {
        super(code, msg);
    }
}
