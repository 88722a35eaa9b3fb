/*
 * Contract for the device-side update steps: installing or trying to install the downloaded apk,
 * checking permission, choosing the download folder and building the new-version dialog.
 */
package com.jaltalor.updater.apk;

import android.content.Context;

import com.jaltalor.updater.apk.ui.NewVersionDialog;

import java.io.File;

/**
 * 版本更新处理
 */
public interface UpdateHandler {
    boolean install(Context context, File apkFile);

    boolean checkPermission(Context context);

    boolean tryInstall(Context context, File apkFile);

    File createDownloadFileDir(Context context);

    NewVersionDialog createNewVersionDialog(Context context, OnCheckListener.VersionInfo versionInfo);
}
