package com.jaltalor.updater.apk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单线程 HTTP 文件下载，回调在主线程。先写入 .tmp 文件，完成后改名。
 */
public class CustomDownloader {
    public final OnDownloadListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean released;

    public CustomDownloader(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String dir, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadBegin();
                    }
                });
                final boolean success = doDownload(url, new File(dir, fileName));
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinish(success);
                    }
                });
            }
        }, "CustomDownloader").start();
    }

    private boolean doDownload(String url, File target) {
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(15 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            final int total = connection.getContentLength();
            int progress = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (released) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                    progress += len;
                    final int current = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadUpdate(current, total);
                        }
                    });
                }
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            Log.w("ApkUpdateTAG", "download()", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            tmp.delete();
        }
    }

    private void post(Runnable runnable) {
        if (!released) {
            handler.post(runnable);
        }
    }

    /**
     * 停止下载，之后不再回调。
     */
    public void release() {
        released = true;
    }

    public interface OnDownloadListener {
        void onDownloadBegin();

        void onDownloadFinish(boolean isSuccess);

        void onDownloadUpdate(int progress, int total);
    }
}
