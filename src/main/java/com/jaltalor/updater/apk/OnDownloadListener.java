package com.jaltalor.updater.apk;

/**
 * APK 下载过程。
 */
public interface OnDownloadListener {
    void start();

    void cancel();

    /**
     * @param total    总字节数
     * @param progress 已下载字节数
     */
    void downloading(int total, int progress);

    void done(String apkPath);

    void error(Exception e);
}
