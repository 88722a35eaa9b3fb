/*
 * Coordinates app self-update. A static check starts a version query, while a shared instance
 * downloads the apk, passes download events to registered listeners and hands the downloaded file
 * to an installer. The setters write static fields of UrlUtil and ApkUpdater, so every reader of
 * those fields sees each value. The downloader reports through one internal listener, which
 * forwards every event to each registered listener in the order they were added.
 */
package com.jaltalor.updater.apk;

import android.content.Context;

import com.jaltalor.updater.apk.impl.ApkDownloadImpl;
import com.jaltalor.updater.apk.impl.CheckVersionImpl;
import com.jaltalor.updater.apk.impl.UpdateHandlerImpl;
import com.jaltalor.updater.apk.utils.Cancelable;
import com.jaltalor.updater.apk.utils.ClassInstance;
import com.jaltalor.updater.apk.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查新版本并下载安装最新版本
 */
public class ApkUpdater implements Cancelable{
    public static final String TAG = "ApkUpdateTAG";
    public final Context context;
    public final ApkDownloadImpl apkDownload;
    /**
     * Set lazily by getInstance and never cleared, so later calls ignore their context and return
     * the first instance.
     */
    public static ApkUpdater apkUpdater;
    public static boolean existNewVersion = false;
    public static ClassInstance<UpdateHandler> updateHandler;

    static {
        // Installer used by install and tryInstall; get() supplies the handler built around
        // UpdateHandlerImpl.class.
        updateHandler = new ClassInstance<>(UpdateHandlerImpl.class);
    }

    public ApkUpdater(Context context) {
        // Keeping the application context means the instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
        apkDownload = new ApkDownloadImpl(context, onDownloadListener);
    }

    /**
     * 检查版本更新
     *
     * @param context        context
     * @param url            服务端api地址接口
     * @param isAutoDownload 是否自动下载
     * @param onCheckListener   检查监听
     * @return 取消检查
     */
    public static Cancelable check(Context context, String url, boolean isAutoDownload, OnCheckListener onCheckListener) {
        // Each call creates a separate checker and returns whatever its check returns.
        return new CheckVersionImpl(context, onCheckListener).check(url, isAutoDownload);
    }

    public static boolean existNewVersion() {
        return existNewVersion;
    }

    public static ApkUpdater getInstance(Context context) {
        if (apkUpdater == null) {
            apkUpdater = new ApkUpdater(context);
        }
        return apkUpdater;
    }

    public static void setChannel(String channel) {
        UrlUtil.CHANNEL = channel;
    }

    public static void setDeviceId(String deviceId) {
        UrlUtil.deviceId = deviceId;
    }

    public static void setEquType(String equType) {
        UrlUtil.EQU_TYPE = equType;
    }

    public static void setExistNewVersion(boolean existNewVersion) {
        ApkUpdater.existNewVersion = existNewVersion;
    }

    public static void setUserId(String userId) {
        UrlUtil.userId = userId;
    }

    public static void setUserVip(boolean userVip) {
        UrlUtil.userVip = userVip;
    }

    /**
     * 下载apk
     *
     * @param url         下载链接
     * @param threadCount 线程数
     * @param isResume    是否恢复下载
     * @return 取消下载
     */
    public Cancelable download(final String url, int threadCount, final boolean isResume) {
        apkDownload.download(url, threadCount, isResume);
        // Returning this lets the caller's cancel() release this downloader.
        return this;
    }

    /**
     * 取消下载
     */
    @Override
    public void cancel() {
        apkDownload.release();
    }

    /**
     * 安装新版本
     */
    public boolean install() {
        // The file is whatever the downloader's getApkFile reports at call time; tryInstall uses
        // it the same way.
        return updateHandler.get().install(context, apkDownload.getApkFile());
    }

    /**
     * 尝试自动安装apk文件
     */
    public boolean tryInstall() {
        return updateHandler.get().tryInstall(context, apkDownload.getApkFile());
    }

    /**
     * 添加下载监听
     *
     * @param o 下载监听实例
     */
    public void addDownloadListener(OnDownloadListener o) {
        // Null and duplicate listeners are ignored, so each listener receives each event once.
        if (o != null && !onDownloadListeners.contains(o)) {
            onDownloadListeners.add(o);
        }
    }

    /**
     * 移除下载监听
     *
     * @param o 下载监听实例
     */
    public void removeDownloadListener(OnDownloadListener o) {
        if (o == null) {
            return;
        }
        onDownloadListeners.remove(o);
    }

    public List<OnDownloadListener> onDownloadListeners = new ArrayList<>();

    /**
     * Field initialisers run before the constructor body despite their textual position, so this
     * listener is non-null when it is passed to ApkDownloadImpl.
     */
    public OnDownloadListener onDownloadListener = new OnDownloadListener() {
        @Override
        public void start() {
            for (OnDownloadListener o : onDownloadListeners) {
                o.start();
            }
        }

        @Override
        public void cancel() {
            for (OnDownloadListener o : onDownloadListeners) {
                o.cancel();
            }
        }

        @Override
        public void downloading(int max, int progress) {
            for (OnDownloadListener o : onDownloadListeners) {
                o.downloading(max, progress);
            }
        }

        @Override
        public void done(String apkFilePath) {
            for (OnDownloadListener o : onDownloadListeners) {
                o.done(apkFilePath);
            }
        }

        @Override
        public void error(Exception e) {
            for (OnDownloadListener o : onDownloadListeners) {
                o.error(e);
            }
        }
    };
}
