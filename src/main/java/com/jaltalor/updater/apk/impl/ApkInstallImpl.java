/*
 * Checks that a downloaded APK exists and has a higher version code than the installed app, then
 * starts installation. The automatic installer is tried first, with the regular installer as the
 * fallback. Each rejection is raised as an InstallException with its own code, so callers can tell
 * a missing file, a low version and a missing permission apart.
 */
package com.jaltalor.updater.apk.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jaltalor.updater.apk.utils.ApkInstaller;
import com.jaltalor.updater.apk.utils.ApkValidUtil;
import com.jaltalor.updater.apk.utils.InstallException;

import java.io.File;

/**
 * Apk安装
 */
public class ApkInstallImpl {
    /**
     * Log tag shared with the other updater classes in this package.
     */
    public static final String TAG = "ApkUpdateTAG";

    public final Context context;

    public ApkInstallImpl(Context context) {
        this.context = context;
    }

    private boolean isValidApk(Context context, String filePath) throws InstallException {
        int version = ApkValidUtil.getVersionCode(context);
        int newVersion = ApkValidUtil.getApkVersionCode(context, filePath);

        Log.i(TAG, "isValidApk() versionCode " + version + ",   " + newVersion);
        // Equal codes are rejected too: an installed code of 12 and an APK code of 12 throws
        // CODE_LOW_VERSION.
        if (version >= newVersion)
            throw new InstallException(InstallException.CODE_LOW_VERSION, "安装包版本过低！");
        return true;
    }

    /**
     * 安装
     *
     * @return 是否启动安装界面
     */
    public boolean install(File file) throws InstallException {
        if (null == file || !file.exists())
            throw new InstallException(InstallException.CODE_NULL_APK, "安装包不存在！");

        String filePath = file.getAbsolutePath();

        isValidApk(context, filePath);

        Log.i(TAG, "installNewVersion() startInstall" + file);
        // On API 26 and above without install permission, a failed automatic install becomes a
        // permission error instead of falling back to the regular installer.
        if (ApkInstaller.installApkAuto(context, filePath)) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 26
                && !context.getPackageManager().canRequestPackageInstalls()) {//未获取安装权限
            throw new InstallException(InstallException.CODE_NOT_PERMISSION, "无安装权限！");
        }
        return ApkInstaller.installApk(context, filePath);
    }
}
