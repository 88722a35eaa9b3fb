package com.jaltalor.updater.apk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class Utils {

    /**
     * 关闭对话框；所在 Activity 已结束时不再操作窗口。
     */
    public static void closeDialogSafe(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.w("ApkUpdateTAG", "closeDialogSafe()", e);
        }
    }
}
