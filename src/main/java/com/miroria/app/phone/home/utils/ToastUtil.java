/*
 * Shows short or long messages in a custom toast layout, reusing one shared Toast whose view,
 * duration and vertical offset are replaced on every call. Messages use the app-wide context.
 * showToast posts to the main thread through the handler, while showToastLong runs on the caller's
 * thread.
 */
package com.miroria.app.phone.home.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miroria.app.phone.home.App;
import com.miroria.app.phone.home.R;

public class ToastUtil {
    /**
     * Created on first use from the context passed then and reused for every later message, so a
     * new message replaces the previous content.
     */
    public static Toast toast;
    public static final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 全局通用的 toast，在全局静态的 context 中显示。
     *
     * @param resid string id
     */
    public static void showToast(int resid) {
        showToast(App.Companion.getCONTEXT().getResources().getString(resid));
    }

    @SuppressLint("ShowToast")
    public static void showToast(final String text) {
        final Context context = App.Companion.getCONTEXT();
        // Posting to the main-looper handler lets callers on any thread show a short toast.
        handler.post(() -> showToastAt(text, context, Toast.LENGTH_SHORT, 80));
    }

    @SuppressLint("ShowToast")
    public static void showToastLong(final String text) {
        final Context context = App.Companion.getCONTEXT();
        // Nothing is posted here, so callers must already be on the main thread.
        showToastAt(text, context, Toast.LENGTH_LONG, 30);
    }

    public static void showToastAt(String text, Context context, int length, int yOffset) {
        if (toast == null) {
            toast = new Toast(context);
        }
        // The shared Toast is created even for empty text, but nothing is shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.common_view_toast, null);
        TextView msg = inflate.findViewById(R.id.tv_msg);
        msg.setText(text);
        toast.setDuration(length);
        // Centre gravity shifted by yOffset pixels: 80 for short messages and 30 for long ones.
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.setView(inflate);
        toast.show();
    }
}
