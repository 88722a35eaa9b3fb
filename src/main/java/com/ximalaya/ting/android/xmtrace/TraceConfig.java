package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.ximalaya.ting.android.timeutil.TimeService;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.utils.XMLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 埋点配置：设备与应用标识、服务环境及其地址、上传方式与条数、抽样状态和配置文件版本。
 * 服务地址的根可由系统属性 xmtrace.url 指定（例如指向本机的替身服务）。
 */
public class TraceConfig {

    @IntDef({SERVICE_UAT, SERVICE_RELEASE, SERVICE_TEST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TraceService {
    }

    public static final int SERVICE_UAT = 1;
    public static final int SERVICE_RELEASE = 2;
    public static final int SERVICE_TEST = 3;

    /**
     * 数据由接口上传；否则交给 IParamProvider.saveTraceData（xlog）保存
     */
    public static final int UPLOAD_TYPE_API = 0;

    public static final String SP_NAME = "xm_trace_config";
    public static final String KEY_AUTO_TRACE = "auto_trace_switch";
    public static final String KEY_SERVICE_TYPE = "trace_service_type";
    public static final String KEY_CONFIG_VERSION = "trace_config_version";
    public static final String KEY_FIRST_USE_TIME = "trace_first_use_time";
    public static final long NEW_USER_PERIOD = 24 * 60 * 60 * 1000L;

    /**
     * 下载的配置文件保存目录，build 时设为应用 files 目录下的 xmtrace
     */
    public static String DOWNLOADED_CONFIG_FILE_SAVE_PATH;
    /**
     * 配置文件的解码密钥，build 时取自配置（系统属性 xmtrace.config.key）；为空时配置为明文
     */
    public static String configEncryptKey;

    public IParamProvider paramProvider;
    public String deviceToken;
    public String appToken;
    public String appVersion;
    public String channel;
    public int uploadType;
    public long userId;
    public int serverType = SERVICE_RELEASE;
    public int uploadNumber = 30;
    public int maxUploadNumber = 200;
    public boolean inSampling = true;
    public long firstUseTime;
    /**
     * 本地配置的版本；还没有下载过配置时为空版本
     */
    public ConfigInfo.VersionInfo configVersion = new ConfigInfo.VersionInfo();
    public ConfigInfo.VersionInfo newVersion;

    public static class TraceConfigBuilder {
        private final TraceConfig config = new TraceConfig();
        private final Context context;

        public TraceConfigBuilder(Context context, IParamProvider paramProvider) {
            this.context = context;
            config.paramProvider = paramProvider;
        }

        public TraceConfigBuilder setDeviceToken(String deviceToken) {
            config.deviceToken = deviceToken;
            return this;
        }

        public TraceConfigBuilder setAppToken(String appToken) {
            config.appToken = appToken;
            return this;
        }

        public TraceConfigBuilder setOpenLog(boolean openLog) {
            XMLog.openLog = openLog;
            return this;
        }

        public TraceConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public TraceConfigBuilder setUploadType(int uploadType) {
            config.uploadType = uploadType;
            return this;
        }

        public TraceConfigBuilder setUserId(long userId) {
            config.userId = userId;
            return this;
        }

        public TraceConfigBuilder setServerType(@TraceService int serverType) {
            config.serverType = serverType;
            return this;
        }

        /**
         * 调试菜单切换过的服务环境和已下载配置的版本从本地读回
         */
        public TraceConfig build() {
            File dir = new File(context.getFilesDir(), "xmtrace");
            dir.mkdirs();
            DOWNLOADED_CONFIG_FILE_SAVE_PATH = dir.getAbsolutePath();
            configEncryptKey = System.getProperty("xmtrace.config.key");
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            int savedType = sp.getInt(KEY_SERVICE_TYPE, 0);
            if (config.isValidServiceType(savedType)) {
                config.serverType = savedType;
            }
            String version = sp.getString(KEY_CONFIG_VERSION, null);
            if (version != null) {
                config.configVersion = new Gson().fromJson(version, ConfigInfo.VersionInfo.class);
            }
            config.firstUseTime = sp.getLong(KEY_FIRST_USE_TIME, 0);
            if (config.firstUseTime == 0) {
                config.firstUseTime = TimeService.currentTimeMillis();
                sp.edit().putLong(KEY_FIRST_USE_TIME, config.firstUseTime).apply();
            }
            return config;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveAutoTraceSwitch(Context context, boolean enable) {
        putBoolean(context, KEY_AUTO_TRACE, enable);
    }

    public void saveServiceType(Context context, @TraceService int serviceType) {
        serverType = serviceType;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SERVICE_TYPE, serviceType).apply();
    }

    public void saveConfigVersion(Context context, ConfigInfo.VersionInfo versionInfo) {
        putString(context, KEY_CONFIG_VERSION, new Gson().toJson(versionInfo));
    }

    /**
     * 删除已下载的配置文件和记录的版本
     */
    public void clearCache(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(KEY_CONFIG_VERSION).apply();
        configVersion = new ConfigInfo.VersionInfo();
        if (DOWNLOADED_CONFIG_FILE_SAVE_PATH != null) {
            File file = new File(DOWNLOADED_CONFIG_FILE_SAVE_PATH, getConfigFileName());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public IParamProvider getParamProvider() {
        return paramProvider;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getChannel() {
        return channel;
    }

    public int getServerType() {
        return serverType;
    }

    public boolean isValidServiceType(int serviceType) {
        return serviceType == SERVICE_UAT || serviceType == SERVICE_RELEASE || serviceType == SERVICE_TEST;
    }

    public int getConfigCid() {
        return configVersion.cid;
    }

    public String getConfigFileName() {
        return "trace_config.cfg";
    }

    public ConfigInfo.VersionInfo getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(ConfigInfo.VersionInfo configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * 服务端下发的、待下载的新配置版本
     */
    public void setNewVersion(ConfigInfo.VersionInfo newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * 服务地址的根：系统属性 xmtrace.url，否则按服务环境
     */
    public String getBaseUrl() {
        String url = System.getProperty("xmtrace.url");
        if (!TextUtils.isEmpty(url)) {
            return url.endsWith("/") ? url : url + "/";
        }
        switch (serverType) {
            case SERVICE_UAT:
                return "http://xdcs-collector.uat.audioapp.example/";
            case SERVICE_TEST:
                return "http://xdcs-collector.test.audioapp.example/";
            default:
                return "http://xdcs-collector.audioapp.example/";
        }
    }

    public String getUploadUrl() {
        return getBaseUrl() + "trace/upload";
    }

    public String getDebugUrl() {
        return getBaseUrl() + "trace/debug/upload";
    }

    public String getCheckVersionUrl() {
        return getBaseUrl() + "trace/config/version";
    }

    /**
     * 后接配置版本号即为该版本配置的下载地址
     */
    public String getBaseDownloadConfigUrl() {
        return getBaseUrl() + "trace/config/download/";
    }

    /**
     * 新版本原生配置的下载地址；没有新版本时为 null
     */
    public String getDownloadUrl() {
        if (newVersion == null || TextUtils.isEmpty(newVersion.versionValue)) {
            return null;
        }
        return getBaseDownloadConfigUrl() + newVersion.versionValue;
    }

    public String getDownloadDebugConfigUrl() {
        return getBaseUrl() + "trace/debug/config";
    }

    public int getMaxUploadNumber() {
        return maxUploadNumber;
    }

    public int getUploadNumber() {
        return uploadNumber;
    }

    /**
     * 服务端没有下发条数（0）时保持原值
     */
    public void setUploadNumber(int uploadNumber) {
        if (uploadNumber > 0) {
            this.uploadNumber = uploadNumber;
        }
    }

    public boolean inSamplingRange() {
        return inSampling;
    }

    public void setInSampling(boolean inSampling) {
        this.inSampling = inSampling;
    }

    /**
     * 首次使用埋点一天之内为新用户
     */
    public boolean isNewUser() {
        return TimeService.currentTimeMillis() - firstUseTime < NEW_USER_PERIOD;
    }

    public boolean uploadByApi() {
        return uploadType == UPLOAD_TYPE_API;
    }
}
