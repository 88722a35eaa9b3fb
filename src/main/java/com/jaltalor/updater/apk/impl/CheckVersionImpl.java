/*
 * Queries the version service in the background, parses the JSON reply with Gson, and tells the
 * OnCheckListener whether to keep the current version, offer a new one or report a failure. check
 * starts an AsyncTask. Its doInBackground builds the URL and fetches the response, and its
 * onPostExecute runs on the main thread and compares the server's version number with the
 * installed version code. cancel only marks the current task, so the request still completes but
 * its result is dropped.
 */
package com.jaltalor.updater.apk.impl;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltalor.updater.apk.OnCheckListener;
import com.jaltalor.updater.apk.entity.VersionEntity;
import com.jaltalor.updater.apk.utils.AppInfoUtil;
import com.jaltalor.updater.apk.utils.Cancelable;
import com.jaltalor.platform.xiaoyaos.request.NetUtils;
import com.jaltalor.updater.apk.utils.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CheckVersionImpl implements Cancelable {
    public final Context context;
    public final OnCheckListener checkListener;
    /**
     * Replaced by each check call, so cancel affects only the most recent task.
     */
    public CheckVersionTask checkVersionTask;

    public CheckVersionImpl(Context context, OnCheckListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
    }

    /**
     * Any parse error is logged and turned into null, which the task treats as a failed check.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return new GsonBuilder().create().fromJson(json, clazz);
        } catch (Exception e) {
            Log.w(ApkInstallImpl.TAG, "fromJson()", e);
        }
        return null;
    }

    public static String toJson(Object obj) {
        try {
            return new Gson().toJson(obj);
        } catch (Exception e) {
            Log.w(ApkInstallImpl.TAG, "toJson()", e);
        }
        return null;
    }

    /**
     * Null or non-numeric text gives 0 instead of an exception.
     */
    public static double parseDouble(String d) {
        if (null == d) {
            return 0;
        }
        try {
            return Double.valueOf(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void cancel() {
        // Does not stop the running request; onPostExecute just returns without calling the
        // listener.
        if (null != checkVersionTask)
            checkVersionTask.canceled = true;
    }

    public Cancelable check(String identifyName, boolean userTrigger) {
        checkVersionTask = new CheckVersionTask(context, identifyName, userTrigger, checkListener);
        checkVersionTask.execute();
        return this;
    }

    static class CheckVersionTask extends AsyncTask<Void, Void, VersionEntity> {
        public final Context context;
        public final String identifyName;
        public final boolean userTrigger;
        public final OnCheckListener checkListener;
        public boolean canceled = false;

        public CheckVersionTask(Context context, String identifyName, boolean userTrigger, OnCheckListener checkListener) {
            this.context = context;
            this.identifyName = identifyName;
            this.userTrigger = userTrigger;
            this.checkListener = checkListener;
        }

        @Override
        public VersionEntity doInBackground(Void... params) {
            String url = UrlUtil.getUrl(context, identifyName, userTrigger);

            VersionEntity versionEntity = fromJson(NetUtils.get(url), VersionEntity.class);
            // Logs the URL when the response was missing or could not be parsed.
            if (null == versionEntity) {
                Log.d(ApkInstallImpl.TAG, url);
            }

            return versionEntity;
        }

        @Override
        public void onPostExecute(VersionEntity entity) {
            if (canceled)
                return;

            // A null entity or any code other than 0 goes to onFailure.
            if (null != entity && entity.getCode() == 0) {
                if (entity.getIsLatest() || entity.getVersionInfo() == null) {
                    checkListener.onKeepVersion();
                    return;
                }
                final VersionEntity.VersionInfo versionInfo = entity.getVersionInfo();
                // The cast truncates, so "15.0" and "15.9" both give 15. Text that is not a number
                // gives 0, which reports keep-version whenever the installed code is at least 0.
                final int versionCode = (int) parseDouble(versionInfo.getVersionnumber());
                if (AppInfoUtil.getAppVersionCode(context) >= versionCode) {//当前版本不低
                    checkListener.onKeepVersion();
                    return;
                }

                // Frequency is counted in days and converted to minutes: 2 gives 2 * 24 * 60 =
                // 2880. A compeltype of 1 marks a forced update.
                final OnCheckListener.VersionInfo newVersionInfo = new OnCheckListener.VersionInfo();
                //下载地址
                newVersionInfo.downloadUrl = versionInfo.getUrl();
                //新版本版本号
                newVersionInfo.versionCode = versionCode;
                //新版本标题
                newVersionInfo.title = versionInfo.getTitle();
                //新版本描述
                newVersionInfo.desc = versionInfo.getDescription();
                //是否强制更新
                newVersionInfo.forceUpdate = versionInfo.getCompeltype() == 1;
                //更新时间间隔
                newVersionInfo.delayTipTimeInMinute = versionInfo.getFrequency() * 24 * 60;

                checkListener.onExistNewVersion(newVersionInfo);
            } else
                checkListener.onFailure(new NetworkErrorException("Network exception. VersionEntity is Null."));
        }
    }
}
