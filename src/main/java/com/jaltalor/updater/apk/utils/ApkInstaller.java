package com.jaltalor.updater.apk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * APK 安装：系统应用可静默安装，否则打开系统安装界面。
 */
public class ApkInstaller {

    /**
     * 静默安装（pm install），仅系统应用有权限；成功返回 true。
     */
    public static boolean installApkAuto(Context context, String path) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return false;
        }
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", path).redirectErrorStream(true).start();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Log.w("ApkUpdateTAG", "installApkAuto()", e);
            return false;
        }
    }

    /**
     * 打开系统安装界面，Android 7 起通过 FileProvider（authority 为 包名.updater.fileProvider）给出文件。
     */
    public static boolean installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updater.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w("ApkUpdateTAG", "installApk()", e);
            return false;
        }
    }
}
