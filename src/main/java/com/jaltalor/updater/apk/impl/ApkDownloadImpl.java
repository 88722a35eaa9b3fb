/*
 * Downloads an update APK into the directory given by the update handler and keeps a record of the
 * last successful download in shared preferences. A later call can use that record to skip the
 * download, and getApkFile uses it to find the file again. download builds a file name from the
 * package, version code and current hour, and checks the stored URL and version code against it.
 * It then starts one CustomDownloader and forwards its callbacks to the OnDownloadListener. On
 * success the previous APK is deleted if its path differs, and the preferences are rewritten;
 * release stops any running download.
 */
package com.jaltalor.updater.apk.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.updater.apk.ApkUpdater;
import com.jaltalor.updater.apk.OnDownloadListener;
import com.jaltalor.updater.apk.utils.AppInfoUtil;
import com.jaltalor.updater.apk.utils.CustomDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApkDownloadImpl {
    public final Context context;
    public final SharedPreferences apkDownloadSp;
    public final OnDownloadListener onDownloadListener;
    /**
     * Non-null only while a download runs. onDownloadFinish and release clear it, and download
     * checks it to reject overlapping calls.
     */
    public CustomDownloader mDownloader;
    /**
     * Set on every download call before the skip check, so it can name a file that was never
     * written if the download is skipped or fails.
     */
    public File apkFile;

    public ApkDownloadImpl(Context context, OnDownloadListener onDownloadListener) {
        this.context = context;
        // Holds three keys (downloadUrl, versionCode and apkPath), which are written together only
        // after a successful download.
        this.apkDownloadSp = context.getSharedPreferences("apkDownloadSp", Context.MODE_PRIVATE);
        this.onDownloadListener = onDownloadListener;
    }

    private void deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists())
            file.delete();
    }

    /**
     * @return true已下载且有效（参数无效时也返回true）
     */
    private boolean hasDownloaded(String downloadUrl, int versionCode, File apkFile) {
        if (TextUtils.isEmpty(downloadUrl) || versionCode <= 0)
            return true;

        String sp_downloadUrl = apkDownloadSp.getString("downloadUrl", null);
        int sp_versionCode = apkDownloadSp.getInt("versionCode", 0);

        // All three must hold: the same URL, the same version code, and the candidate file on
        // disk. The candidate name carries the current hour (version 7 gives a name ending in _v7_
        // plus yyyyMMddHH), so a file saved in an earlier hour does not match.
        return downloadUrl.equals(sp_downloadUrl)
                && sp_versionCode == versionCode
                && null != apkFile && apkFile.exists();
    }

    /**
     * 下载Apk
     */
    public void download(final String downloadUrl, final int versionCode, boolean ignoreDownloaded) {
        // Each instance runs one download at a time. A second call made before finish reports an
        // error instead of starting.
        if (null != mDownloader) {
            onDownloadListener.error(new RuntimeException("Downloader not null."));
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String newFileName = AppInfoUtil.getPackageLastName(context)
                + "_v" + versionCode + "_" + sdf.format(new Date()) + ".apk";

        File dir = ApkUpdater.updateHandler.get().createDownloadFileDir(context);
        if (!dir.exists())
            dir.mkdirs();
        apkFile = new File(dir, newFileName);

        // Passing ignoreDownloaded as true forces a fresh download even when hasDownloaded would
        // match.
        if (!ignoreDownloaded && hasDownloaded(downloadUrl, versionCode, apkFile)) {
            onDownloadListener.error(new RuntimeException("hasDownloaded."));
            return;
        }

        Log.d(ApkInstallImpl.TAG, "startDownloadApk() " + newFileName);
        mDownloader = new CustomDownloader(new CustomDownloader.OnDownloadListener() {
            @Override
            public void onDownloadBegin() {
                onDownloadListener.start();
            }

            @Override
            public void onDownloadFinish(boolean isSuccess) {
                Log.v(ApkInstallImpl.TAG, "onDownloadFinish()" + isSuccess);
                // Cleared before the listener is called, so error or done may start another
                // download.
                mDownloader = null;
                if (!isSuccess) {
                    onDownloadListener.error(new RuntimeException("download failure..."));
                } else {
                    String newPath = apkFile.getAbsolutePath();
                    String oldPath = apkDownloadSp.getString("apkPath", null);
                    // The old file is removed only when its path differs from the new one, so a
                    // re-download to the same name keeps the file just written.
                    if (null != oldPath && !oldPath.equals(newPath)) {
                        deleteFile(oldPath);
                    }
                    apkDownloadSp.edit()
                            .putString("downloadUrl", downloadUrl)
                            .putInt("versionCode", versionCode)
                            .putString("apkPath", newPath)
                            .apply();
                    onDownloadListener.done(newPath);
                }
            }

            @Override
            public void onDownloadUpdate(int progress, int totalSize) {
                // The listener receives the total size first and the progress second.
                onDownloadListener.downloading(totalSize, progress);
            }
        });
        mDownloader.download(downloadUrl, dir.getAbsolutePath(), newFileName);
    }

    public File getApkFile() {
        // Falls back to the stored path only when no download was started in this instance. If
        // that file is gone, the null apkFile is returned.
        if (null == apkFile) {
            String apkPath = apkDownloadSp.getString("apkPath", null);
            if (null == apkPath)
                return null;
            File file = new File(apkPath);
            if (file.exists())
                return file;
        }
        return apkFile;
    }

    public void release() {
        if (null != mDownloader) {
            mDownloader.release();
            mDownloader = null;
        }
        // The listener's cancel is reported even when no download was running.
        onDownloadListener.cancel();
    }
}
