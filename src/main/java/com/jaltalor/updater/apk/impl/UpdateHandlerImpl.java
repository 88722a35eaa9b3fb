/*
 * Supplies the update handler callbacks. It asks for the unknown-sources install permission,
 * chooses where APKs are downloaded, builds the new-version dialog and runs installation through
 * ApkInstallImpl. The two install entry points differ in feedback: install shows a toast for each
 * failure it catches, while tryInstall only logs an InstallException and returns false.
 */
package com.jaltalor.updater.apk.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.jaltalor.updater.apk.OnCheckListener;
import com.jaltalor.updater.apk.UpdateHandler;
import com.jaltalor.updater.apk.ui.NewVersionDialog;
import com.jaltalor.updater.apk.utils.InstallException;
import com.jaltalor.updater.apk.utils.ToastUtil;

import java.io.File;

public class UpdateHandlerImpl implements UpdateHandler {

    /**
     * 弹出安装权限设置dialog
     */
    public static void showInstallPermissionDialog(final Context context) {
        // Touching outside does not dismiss the dialog, but the back key can still close it
        // without running either button.
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.show(context, "没有安装权限，安装失败。");
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below API 26 the positive button does nothing, because the per-app
                        // unknown-sources setting opened here exists only from Android 8.0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.w(ApkInstallImpl.TAG, "openPermissionSetting()", e);
                            }
                        }
                    }
                }).show().setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns true when the dialog was shown, meaning installing must wait for the user to
            // grant permission. False means no prompt was needed.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Log.i(ApkInstallImpl.TAG, "checkPermission()");

                showInstallPermissionDialog(context);
                return true;
            }
        }
        return false;
    }

    @Override
    public File createDownloadFileDir(Context context) {
        File dir;
        // Up to API 23, with external storage mounted, the APK goes in a subfolder of the app's
        // external downloads folder. Otherwise, including on every later release, it goes under
        // internal files storage.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = new File(dir, "jaltalorInstallDownload");
        } else {
            dir = new File(context.getFilesDir(), "jaltalorInstallDownload");
        }
        return dir;
    }

    @Override
    public NewVersionDialog createNewVersionDialog(Context context, OnCheckListener.VersionInfo versionInfo) {
        final NewVersionDialog dialog = new NewVersionDialog(context, versionInfo);
        // A forced update cannot be dismissed with the back key, and outside touches never dismiss
        // the dialog.
        dialog.setCancelable(!versionInfo.forceUpdate);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public boolean install(Context context, File apkFile) {
        boolean b = false;
        try {
            // A false result, an InstallException and any other exception all end in false. Only
            // the first two are shown to the user as a toast.
            b = new ApkInstallImpl(context).install(apkFile);
            if (!b)
                ToastUtil.show(context, "安装错误~");
            return b;
        } catch (InstallException e) {
            ToastUtil.show(context, e.getMessage());
        } catch (Exception e) {
            Log.w(ApkInstallImpl.TAG, "install()", e);
        }
        return b;
    }

    @Override
    public boolean tryInstall(Context context, File apkFile) {
        try {
            // Only InstallException is caught here; other exceptions reach the caller.
            return new ApkInstallImpl(context).install(apkFile);
        } catch (InstallException e) {
            Log.d(ApkInstallImpl.TAG, "tryInstall() " + e.getMessage());
        }
        return false;
    }
}
