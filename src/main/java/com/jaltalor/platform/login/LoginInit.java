/*
 * Declares a static init hook taking a Context; its body is empty.
 */
package com.jaltalor.platform.login;

import android.content.Context;

/**
 * 登录初始化信息
 */

public class LoginInit {

    public static void init(Context context) {
    }
}
