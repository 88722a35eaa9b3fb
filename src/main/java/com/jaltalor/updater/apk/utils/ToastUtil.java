package com.jaltalor.updater.apk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 更新模块的提示（模块不依赖平台初始化，直接用调用方的 Context）。
 */
public class ToastUtil {
    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
