package com.jaltalor.updater.apk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkValidUtil {

    public static int getVersionCode(Context context) {
        return AppInfoUtil.getAppVersionCode(context);
    }

    /**
     * 读取 APK 文件的版本号；不是有效的 APK 时为 0。
     */
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }
}
