package com.jaltalor.platform.utils;

public class NumberUtil {

    /**
     * 是否为可选负号加数字组成的整数文字。
     */
    public static boolean isInteger(String value) {
        return value != null && value.matches("-?\\d+");
    }
}
