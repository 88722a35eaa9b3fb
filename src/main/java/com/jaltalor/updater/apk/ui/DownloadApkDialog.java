/*
 * Shows a download progress dialog for an APK. It registers a listener on the ApkUpdater
 * singleton, starts the download, and turns the byte counts into a 0–1000 progress value and a
 * "downloaded/total" size string, then installs the APK when done. Callbacks can arrive before
 * onCreate has inflated the layout, so updateTitle and updateProgress park values in temp fields
 * that onCreate replays. Dismissing the dialog unregisters the listener and cancels the download
 * task.
 */
package com.jaltalor.updater.apk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalor.updater.apk.ApkUpdater;
import com.jaltalor.updater.apk.OnDownloadListener;
import com.jaltalor.updater.apk.R;
import com.jaltalor.updater.apk.utils.Cancelable;
import com.jaltalor.updater.apk.utils.ToastUtil;
import com.jaltalor.updater.apk.utils.Utils;

/**
 * 下载APK进度框
 */
public class DownloadApkDialog extends Dialog {

    public TextView tvTitle;
    public TextView tvProgress;
    public ProgressBar progressBar;

    /**
     * Pending values kept while the views are still null; onCreate applies them once the layout
     * exists.
     */
    public String tempTitle;
    public int tempProgress;
    public String tempProgressText;

    public DownloadApkDialog(Context context) {
        super(context, R.style.jaltalor_dialog_updater);
    }

    /**
     * 格式化单位
     *
     * @param size 字节
     */
    public static String convertFileSize(long size) {
        // Uses binary units, e.g. 1536 gives 1536/1024 = 1.5, printed as "2 KB" by %.0f, and
        // 3145728 gives "3.00 MB". Sizes under 1024 print as bytes. String.format uses the default
        // locale, so the decimal separator may be a comma.
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        if (size >= gb) {
            return String.format("%.2f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.2f MB" : "%.2f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.0f KB", f);
        } else
            return String.format("%d B", size);
    }

    public static void show(final Context context, final String downloadUrl, final int versionCode, final boolean cancelable) {
        final DownloadApkDialog loadDialog = new DownloadApkDialog(context);
        // Called before show(), so the view is still null and the text lands in tempTitle until
        // onCreate.
        loadDialog.updateTitle("预备下载");
        final ApkUpdater apkUpdater = ApkUpdater.getInstance(context);
        final OnDownloadListener onDownloadListener = new OnDownloadListener() {
            // Per-mille rather than percent: progress 512 of total 2048 gives 0.25 × 1000 = 250.
            public int percentProgress;

            @Override
            public void downloading(int total, int progress) {
                final String contentLength, downloadLength;
                // A total of zero or less means the length is unknown, so the bar shows 0 and the
                // text reads "0 B/0 B".
                if (total > 0) {
                    // The float cast keeps the division from truncating to 0 before scaling.
                    percentProgress = (int) ((float) progress / total * 1000);
                    contentLength = convertFileSize(total);
                    downloadLength = convertFileSize(progress);
                } else {
                    percentProgress = 0;
                    contentLength = convertFileSize(0);
                    downloadLength = convertFileSize(0);
                }
                loadDialog.updateProgress(percentProgress, String.format("%s/%s", downloadLength, contentLength));
            }

            @Override
            public void start() {
                loadDialog.updateTitle("正在下载");
            }

            @Override
            public void error(Exception e) {
                Log.v("ApkUpdateTAG", "download error()", e);
                ToastUtil.show(context, "下载失败~");
                Utils.closeDialogSafe(loadDialog);
            }

            @Override
            public void done(String apkPath) {
                Log.v("ApkUpdateTAG", "done()" + apkPath);
                //下载完毕后，关闭进度框，并安装apk
                Utils.closeDialogSafe(loadDialog);
                // The progress dialog is closed first, then installation of the downloaded file
                // starts.
                apkUpdater.install();
            }

            @Override
            public void cancel() {
                Utils.closeDialogSafe(loadDialog);
            }
        };
        // Registered before download() is called and removed only in the dismiss listener, so it
        // stays attached for the whole life of the dialog.
        apkUpdater.addDownloadListener(onDownloadListener);
        final Cancelable downloadTask = apkUpdater.download(downloadUrl, versionCode, true);
        // Error, done, cancel or, when allowed, the back key all end here, which removes the
        // listener and cancels the task.
        loadDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                apkUpdater.removeDownloadListener(onDownloadListener);
                downloadTask.cancel();
            }
        });
        // NewVersionDialog passes !forceUpdate, so a forced update cannot be backed out of;
        // touches outside never dismiss.
        loadDialog.setCancelable(cancelable);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_download_apk);

        tvTitle = findViewById(R.id.tv_title);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);

        // Replays a title set before the layout existed.
        if (null != tempTitle) {
            updateTitle(tempTitle);
        }
        // A stored progress of 0 with null text is skipped, since it would change nothing.
        if (tempProgress > 0 || null != tempProgressText) {
            updateProgress(tempProgress, tempProgressText);
        }

    }

    /**
     * If either view is missing, both values are stashed together so they stay consistent.
     */
    public void updateProgress(int progress, String progressText) {
        if (progressBar != null && tvProgress != null) {
            progressBar.setProgress(progress);
            tvProgress.setText(progressText);
        } else {
            tempProgress = progress;
            tempProgressText = progressText;
        }
    }

    public void updateTitle(String text) {
        if (null == tvTitle) {
            tempTitle = text;
        } else {
            tvTitle.setText(text);
        }
    }
}
