/*
 * Tracks React Native bundles and their trace configuration, kept as one shared instance through
 * the Inner holder. Bundles are registered through setRnBundlesInfo, and version checks are sent
 * through ConfigFileManager. On the first registration a timer waits three seconds, sends the
 * version check, and then reads each bundle's local config file on a background task.
 * markLocalParseFinish coordinates the rest: slot 0 is set when local parsing ends, and slot 1 is
 * set by setCheckFinish. updateConfigVersion and the parsing task use these flags, under the
 * shared object lock, to decide when to download. Config JSON lives in memory in configs, and
 * version info is persisted in SharedPreferences.
 */
package com.ximalaya.ting.android.xmtrace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.RNInfo;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * rn 文件管理
 */
public class RnManager {

    /**
     * Keyed by bundle name. It is read and written from the caller's thread, the Timer thread and
     * the AsyncTask thread, which is why it is a concurrent map.
     */
    public ConcurrentMap<String, RNInfo> rnBundles = new ConcurrentHashMap<>();

    public List<ConfigInfo.VersionInfo> versionInfos;

    /**
     * 最新的sharedprefrence
     */
    public static final String RN_CONFIG_VERSION = "rn_trace_config.cfg";
    /**
     * Appended to a bundle name to form both the local file name and the download file name, e.g.
     * bundle "a" gives "a_rn_config.cfg".
     */
    public static final String RN_CONFIG_FILE_SUFFIX = "_rn_config.cfg";

    /**
     * 配置文件内容
     * <p>
     * key为bundle名：value为配置json字符串
     */
    public Map<String, String> configs;

    /**
     * 是完成读取文件和检查版本两个操作
     */
    public AtomicIntegerArray markLocalParseFinish;

    public RnManager() {
        configs = Collections.synchronizedMap(new HashMap<String, String>());
        // Slot 0 is set to 1 when local parsing has ended, and slot 1 is set to 1 by
        // setCheckFinish. Both start at 0, and neither is ever reset here.
        markLocalParseFinish = new AtomicIntegerArray(2);
    }

    /**
     * Lock shared by parseLocalRnConfig and updateConfigVersion, so the "no local config" check
     * never interleaves with the parse loop that fills configs.
     */
    public Object object = new Object();

    public static class Inner {
        /**
         * Created when Inner is first loaded, which happens on the first getInstance call.
         */
        public static RnManager instance = new RnManager();
    }

    public static RnManager getInstance() {
        return Inner.instance;
    }

    /**
     * Sends a version check for a single bundle, using the app version, device token and check URL
     * taken from the trace config.
     */
    private void checkConfigVersion(RNInfo rnInfo) {
        List<ConfigInfo.OsInfo> osInfoList = new ArrayList<>();
        osInfoList.add(new ConfigInfo.OsInfo(rnInfo));

        ConfigFileManager.checkConfigVersion(XMTraceApi.getInstance().getTraceConfig().getAppVersion(),
                XMTraceApi.getInstance().getTraceConfig().getDeviceToken(),
                XMTraceApi.getInstance().getTraceConfig().getCheckVersionUrl(),
                osInfoList);
    }

    /**
     * 发送check version
     *
     * @param mRnBundles 最新的bundles
     */
    private void checkConfigVersion(Map<String, RNInfo> mRnBundles) {
        // Builds one OsInfo per bundle. setRnBundlesInfo passes either every registered bundle
        // (first registration) or only the new or changed ones.
        List<ConfigInfo.OsInfo> osInfoList = new ArrayList<>();

        for (Map.Entry<String, RNInfo> entry : mRnBundles.entrySet()) {
            osInfoList.add(new ConfigInfo.OsInfo(entry.getValue()));
        }
        ConfigFileManager.checkConfigVersion(XMTraceApi.getInstance().getTraceConfig().getAppVersion(),
                XMTraceApi.getInstance().getTraceConfig().getDeviceToken(),
                XMTraceApi.getInstance().getTraceConfig().getCheckVersionUrl(),
                osInfoList);

    }

    /**
     * Unlike checkIfNewVersion, this always overwrites the version and re-puts the entry before
     * sending the check.
     */
    public synchronized void checkAndDownLoadConfig(String bundle, String rnVersion) {
        if (rnBundles == null) {
            rnBundles = new ConcurrentHashMap<>();
        }
        RNInfo rnInfo = rnBundles.get(bundle);
        if (rnInfo == null) {
            rnInfo = new RNInfo(rnVersion, bundle);
        } else {
            rnInfo.setRnVersion(rnVersion);
        }
        rnBundles.put(bundle, rnInfo);
        checkConfigVersion(rnInfo);
    }

    /**
     * 检查是否需要更新配置
     */
    public synchronized void checkIfNewVersion(String bundle, String rnVersion) {
        if (rnBundles == null) {
            rnBundles = new ConcurrentHashMap<>();
        }
        // A new bundle is added; an existing one is updated in place. In both cases a version
        // check is sent, even when the version is unchanged.
        RNInfo rnInfo = rnBundles.get(bundle);
        if (rnInfo == null) {
            rnInfo = new RNInfo(rnVersion, bundle);
            rnBundles.put(bundle, rnInfo);
        } else if (!(rnInfo.getRnVersion().equals(rnVersion))) {
            rnInfo.setRnVersion(rnVersion);
        }
        checkConfigVersion(rnInfo);
    }

    /**
     * 使用异步操作来读取插件中的配置文件
     */
    @SuppressLint("StaticFieldLeak")
    private void parseLocalRnConfig() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                if (rnBundles == null) {
                    return null;
                }
                // The entire loop and the flag update in slot 0 run under the lock.
                // updateConfigVersion therefore sees either no parse result or a complete one.
                synchronized (object) {
                    for (Map.Entry<String, RNInfo> entry : rnBundles.entrySet()) {
                        String config = ConfigFileManager.readRnLocalConfigFile(entry.getValue().getRnBundleName() + RN_CONFIG_FILE_SUFFIX);
                        // configs is backed by a HashMap, so a null value is stored when no local file
                        // exists. get() then returns null for both a missing and a null entry.
                        configs.put(entry.getKey(), config);

                        // If the version check has not finished yet, no download happens here. It
                        // is left to updateConfigVersion, which downloads once slot 0 is set and
                        // configs still holds null.
                        if (config == null && markLocalParseFinish.get(1) == 1) {
                            // 本地配置为空并且检查版本完成，开子线程去加载配置
                            downloadConfig(entry.getValue());
                        }
                    }
                    markLocalParseFinish.set(0, 1);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 根据bundle获取配置
     *
     * @param rnVersion
     * @param bundle
     * @return array ,[0]= configInfo, [1]  cid
     */
    public String[] getConfig(String rnVersion, String bundle) {
        String rnFilePath = null;
        RNInfo rnInfo = rnBundles.get(bundle);
        // Returns null when the bundle is unknown or the caller's version differs from the
        // registered one; e.g. registered "2" and requested "3" gives null.
        if (rnInfo == null || rnInfo.getRnVersion() == null || !rnInfo.getRnVersion().equals(rnVersion)) {
            return null;
        } else {
            int cid = rnInfo.getConfigVersion().cid;
            // Element 0 is whatever configs holds for the bundle: either local file content or
            // JSON from saveConfig. It may be null.
            rnFilePath = configs.get(bundle);

            return new String[]{rnFilePath, cid + ""};
        }
    }

    /**
     * 保存配置信息
     *
     * @param rnVersion
     * @param bundle
     * @param json
     */
    public synchronized void saveConfig(String bundle, String rnVersion, String json) {
        // Only the in-memory map is updated; nothing is written to disk here.
        configs.put(bundle, json);
    }

    /**
     * 在download完成后，需要将cid再去保存一份到数据库中
     */
    public void saveConfigVersion(ConfigInfo.VersionInfo versionInfo) {
        if (versionInfo == null || versionInfo.getBundle() == null) {
            return;
        }
        RNInfo rnInfo = rnBundles.get(versionInfo.getBundle());
        if (rnInfo != null) {
            rnInfo.setConfigVersion(versionInfo);
        }
        // The version is persisted even when the bundle is not registered in memory.
        saveRnConfigVersion(versionInfo.getBundle(), versionInfo);
    }

    /**
     * 使用sharedpreference保存配置版本信息
     */
    public void saveRnConfigVersion(String bundle, ConfigInfo.VersionInfo versionInfo) {

        try {
            // Stored as JSON under the bundle name. apply() writes asynchronously, and any
            // exception is swallowed, which leaves the earlier value in place.
            SharedPreferences shf = XMTraceApi.getInstance().getContext().getSharedPreferences(RN_CONFIG_VERSION, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdit = shf.edit();

            Gson gson = new Gson();
            String mInfo = gson.toJson(versionInfo);
            mEdit.putString(bundle, mInfo);
            mEdit.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 获取RN的配置中的cid
     *
     * @param bundle
     * @return
     */
    public int getRNConfigCid(String bundle) {
        RNInfo rnInfo = rnBundles.get(bundle);
        // 0 means the bundle is unknown or has no config version yet.
        if (rnInfo == null || rnInfo.getConfigVersion() == null) {
            return 0;
        }
        return rnInfo.getConfigVersion().cid;
    }

    public ConfigInfo.VersionInfo getRnConfigVersion(String bundle) {
        // This default carries only the bundle name. It is returned when nothing is stored, when
        // the legacy value is malformed, or when anything throws.
        ConfigInfo.VersionInfo info = new ConfigInfo.VersionInfo();
        info.setBundle(bundle);
        try {
            SharedPreferences shf = XMTraceApi.getInstance().getContext().getSharedPreferences(RN_CONFIG_VERSION, Context.MODE_PRIVATE);
            String mInfo = shf.getString(bundle, null);

            if (mInfo != null) {
                // Legacy values are "x:y" strings rather than JSON. For example, "x:12" splits
                // into ["x","12"], which become the first and third constructor arguments. A value
                // with more than one colon falls back to the default.
                if (mInfo.contains(":") && !mInfo.trim().startsWith("{")) {//兼容旧的cid = md5:cid
                    String[] infos = mInfo.split(":");
                    if (infos.length == 2) {
                        info = new ConfigInfo.VersionInfo(infos[0],bundle,infos[1],0);
                    }
                    return info;
                } else {
                    // The JSON form is the one written by saveRnConfigVersion.
                    Gson gson = new Gson();
                    info = gson.fromJson(mInfo, ConfigInfo.VersionInfo.class);
                    return info;
                }
            } else {
                return info;
            }
        } catch (Exception e) {
            return info;
        }
    }

    public void removeByKey(Context context, String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(RN_CONFIG_VERSION, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key).apply();
        } catch (Exception e) {
        }
    }

    public void setCheckFinish() {
        // Read by the parse task: once this is set, bundles without a local file are downloaded
        // during parsing.
        markLocalParseFinish.set(1, 1);
    }

    /**
     * 更新rn配置的版本号
     *
     * @param bundle
     * @param versionInfo
     */
    public void updateConfigVersion(String bundle, ConfigInfo.VersionInfo versionInfo) {
        if (rnBundles == null || versionInfo == null) {
            return;
        }
        RNInfo rnInfo = rnBundles.get(bundle);
        if (rnInfo == null) {
            return;
        }
        // A new version is adopted and downloaded straight away, without waiting for local
        // parsing.
        if (!versionInfo.equals(rnInfo.getConfigVersion())) {
            rnInfo.setConfigVersion(versionInfo);
            downloadConfig(rnInfo);
        } else {
            //可能本来当时有检质，但是没有文件，去下载一次，能下多少是多少把~
            synchronized (object) {
            String localConfig = configs.get(bundle);
            // The version is unchanged, but local parsing found no file for this bundle, so it is
            // fetched anyway. Before parsing starts, nothing is done here; while it runs, this
            // waits for it to end.
            if (markLocalParseFinish.get(0) == 1 && localConfig == null) {
                rnInfo.setConfigVersion(versionInfo);
                downloadConfig(rnInfo);
            }
            }
        }
    }

    /**
     * 下载配置文件
     */
    private void downloadConfig(RNInfo rnInfo) {
        // Without network the call returns silently; nothing here retries later.
        if (!UtilFuns.isNetworkAvailable(XMTraceApi.getInstance().getContext())) {
            return;
        }
        ConfigInfo.VersionInfo version = rnInfo.getConfigVersion();
        // An empty versionValue means there is no file to request, since the URL is built from it.
        if (TextUtils.isEmpty(version.versionValue)) {
            return;
        }
        // The URL is the base download URL with versionValue appended, e.g. base "B" and value "v"
        // give "Bv".
        String rnDownloadUrl = getRnDownloadUrl(version);
        ConfigFileManager.DownloadInfo downloadInfo = new ConfigFileManager.DownloadInfo(rnInfo.getConfigVersion(),
                rnDownloadUrl,
                rnInfo.getRnBundleName() + RN_CONFIG_FILE_SUFFIX,
                true);
        // The file is saved under the bundle name plus RN_CONFIG_FILE_SUFFIX, the same name
        // parseLocalRnConfig reads.
        ConfigFileManager.downloadConfig(downloadInfo);
    }

    private String getRnDownloadUrl(ConfigInfo.VersionInfo rnVersionInfo) {
        TraceConfig traceConfig = XMTraceApi.getInstance().getTraceConfig();
        StringBuilder sb = new StringBuilder(traceConfig.getBaseDownloadConfigUrl());
        if (rnVersionInfo != null && !TextUtils.isEmpty(rnVersionInfo.versionValue)) {
            sb.append(rnVersionInfo.versionValue);
            return sb.toString();
        }
        return null;
    }

    /**
     * 清理可能的rn的历史缓存</br>
     * bundleName的集合,本地文件，版本号
     */
    public void clearCache(Context context) {

        if (rnBundles == null) {
            return;
        }

        for (Map.Entry<String, RNInfo> entry : rnBundles.entrySet()) {
            removeByKey(context, entry.getKey());
            // For each registered bundle, both the stored version and the downloaded file are
            // removed. rnBundles and configs in memory are left as they are.
            File f = new File(TraceConfig.DOWNLOADED_CONFIG_FILE_SAVE_PATH, entry.getKey() + RN_CONFIG_FILE_SUFFIX);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * rn 需要调用此方法设置 bundle 信息
     *
     * @param rnBundlesInfo
     */
    public synchronized void setRnBundlesInfo(RNInfo... rnBundlesInfo) {
        if (rnBundlesInfo == null || rnBundlesInfo.length == 0) {
            return;
        }

        boolean isAppInit = false;
        // The first registration is detected by an empty map. Only that path schedules local
        // parsing.
        if (rnBundles == null || rnBundles.size() == 0) {
            isAppInit = true;
        }

        Map<String, RNInfo> mRnBundles = new HashMap<>();

        for (RNInfo rnInfo : rnBundlesInfo) {
            // New bundles take their persisted config version and join the check list. Known
            // bundles join it only when their RN version changed; their registered entry is
            // updated in place.
            RNInfo rn = rnBundles.get(rnInfo.getRnBundleName());
            if (rn == null) {
                // 存入数据库中的cid信息
                rnInfo.setConfigVersion(getRnConfigVersion(rnInfo.getRnBundleName()));

                rnBundles.put(rnInfo.getRnBundleName(), rnInfo);
                mRnBundles.put(rnInfo.getRnBundleName(), rnInfo);
            } else if (!rnInfo.getRnVersion().equals(rn.getRnVersion())) {
                rn.setRnVersion(rnInfo.getRnVersion());
                mRnBundles.put(rnInfo.getRnBundleName(), rnInfo);
            }
        }
        if (isAppInit) {
            final Timer timer = new Timer();
            // Runs once on the Timer thread, about 3000 ms later. The task cancels its own timer
            // so the thread ends after this single run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // The whole registered map is checked here, not just mRnBundles, and the check
                    // is sent before the local parse task starts.
                    checkConfigVersion(rnBundles);
                    parseLocalRnConfig();
                }
            }, 3 * 1000);
        } else {
            if (mRnBundles.size() > 0) {
                // Later registrations check at once, and only when some bundle is new or changed.
                checkConfigVersion(mRnBundles);
            }
        }
    }
}
