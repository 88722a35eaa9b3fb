/*
 * Provides no-op leak-watching hooks: onCreate returns true, and watch with one argument only
 * passes the object to Logger.v.
 */
package com.jaltalor.platform.utils;

import android.app.Application;

/**
 * 内存泄漏检测的空包装, 不做任何检测。
 */
public class LeakCanaryWrapper {

    public boolean onCreate(Application application) {
        return true;
    }


    public void watch(Object poilt) {
        Logger.v("LeakCanaryWrapper", "watch() " + poilt);
    }
    public void watch(Object poilt, String name) {
    }
}
