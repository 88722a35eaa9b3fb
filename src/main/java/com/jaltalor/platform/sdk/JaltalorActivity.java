package com.jaltalor.platform.sdk;

/**
 * 承载平台页面栈的 Activity。
 */
public interface JaltalorActivity {
    JaltalorActivityHelper getJaltalorActivityHelper();
}
