/*
 * Fetches, decodes and loads tracking configuration. checkConfigVersion asks a server which config
 * versions apply and reports the answer to the XMTraceApi handler. Downloads run as DownloadInfo
 * jobs on one pooled thread: each DownloadTask picks the app or RN path, saves the received bytes
 * with saveToFile, then decodes them and un-gzips them when needed. The app path parses the JSON
 * into a ConfigDataModel, while the RN path hands it to the fetch callback and RnManager. Outcomes
 * travel back as handler messages, with error codes written on the shared DownloadInfo. The read
 * methods repeat the decode-and-gunzip steps on saved files, and the app config falls back to the
 * bundled trace.cfg asset.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.traceexception.NoMoreLastConfigFileException;
import com.ximalaya.ting.android.xmtrace.traceexception.ServiceUnavailableException;
import com.ximalaya.ting.android.xmtrace.utils.EncryptUtil;
import com.ximalaya.ting.android.xmtrace.utils.FileUtils;
import com.ximalaya.ting.android.xmtrace.utils.NetUtil;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;
import com.ximalaya.ting.android.xmtrace.utils.XMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 配置文件管理
 * 
 */
public class ConfigFileManager {
    // 配置最大值为 4M
    public static final int MAX_CONFIG_LIMIT = 4 * 1024 * 1024;

    public static final String TAG = "TraceConfigFileManager";

    /**
     * Returns at once on a null or empty list. Otherwise the whole list goes out in one request,
     * but the result message carries only its first entry, so a call with several entries gets one
     * reply tied to element 0.
     */
    public static void checkConfigVersion(final String buildVersion, final String deviceId, final String url, final List<ConfigInfo.OsInfo> osInfoList) {
        if (osInfoList == null || osInfoList.size() == 0)
            return;
        // doInBackground runs off the main thread, and onPostExecute acts only when it returned
        // false, so each call sends at most one EVENT_CHECK_CONFIG_VERSION_RESULT message.
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Object... params) {
                TraceConfig traceConfig = XMTraceApi.getInstance().getTraceConfig();
                if (traceConfig == null)
                    return false;
                try {
                    JsonObject requestParam = new JsonObject();
                    requestParam.addProperty("version", buildVersion);
                    requestParam.addProperty("deviceId", deviceId);
                    // params[0] is the osInfoList passed to execute. It is serialized and reparsed
                    // so it nests as a JSON tree under requests rather than as a quoted string.
                    requestParam.add("requests", new JsonParser().parse(new Gson().toJson(params[0])));
                    String response = NetUtil.checkConfigVersion(url, requestParam.toString(), XMTraceApi.getInstance().getTraceConfig().getParamProvider());
                    // A response that parses but has no data falls through to return false, the
                    // same as a failure.
                    ConfigInfo.VersionInfos versionInfos = new Gson().fromJson(response, ConfigInfo.VersionInfos.class);
                    if (versionInfos != null && versionInfos.data != null) {
                        Handler handler = XMTraceApi.getInstance().getHandler();
                        if (handler == null)
                            return false;
                        // The message object is {true, first OsInfo, VersionInfos}; the failure
                        // path in onPostExecute sends the same shape with false and null.
                        handler.sendMessage(handler.obtainMessage(XMTraceApi.EVENT_CHECK_CONFIG_VERSION_RESULT, new Object[] { true, osInfoList.get(0), versionInfos }));
                        return true;
                    }
                } catch (IOException e) {
                    checkLog(e.getMessage(), "io");
                } catch (ServiceUnavailableException e) {
                    checkLog(e.getMessage(), "un");
                } catch (NoMoreLastConfigFileException e) {
                } catch (Exception e) {
                    checkLog(e.getMessage(), "ot");
                }
                // Every caught exception ends here; NoMoreLastConfigFileException is the only one
                // that is not logged.
                return false;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (!result) {
                    // When the request was for a single RN bundle, the callback is told right away
                    // that no config came back: null JSON and cid 0.
                    if (osInfoList.size() == 1 && osInfoList.get(0).type == ConfigInfo.TYPE_RN && XMTraceApi.getInstance().getConfigFetchCallback() != null) {
                        ConfigInfo.OsInfo osInfo = osInfoList.get(0);
                        XMTraceApi.getInstance().getConfigFetchCallback().onConfigData(osInfo.bundle, osInfo.version, null, 0);
                    }
                    Handler handler = XMTraceApi.getInstance().getHandler();
                    if (handler == null)
                        return;
                    handler.sendMessage(handler.obtainMessage(XMTraceApi.EVENT_CHECK_CONFIG_VERSION_RESULT, new Object[] { false, osInfoList.get(0), null }));
                }
            }
        }.execute(osInfoList);
    }

    /**
     * Called from the background task with tag "io", "un" or "ot" by exception type, and posted
     * under the download/checkV log keys.
     */
    public static void checkLog(String message, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        params.put("msg", message);
        XMTraceApi.getInstance().getTraceConfig().getParamProvider().postLog("download", "checkV", params);
    }

    /**
     * 下载App类型配置
     */
    public static void downLoadAppConfig(DownloadInfo downInfo) {
        // These returns happen before the try, so no EVENT_DOWNLOAD_CONFIG_BACK is sent. Every
        // later exit, including the empty-url return, passes through finally and sends it.
        XMTraceApi traceApi = XMTraceApi.getInstance();
        if (downInfo == null || traceApi.getTraceConfig() == null) {
            return;
        }

        try {
            XMLog.d("downLoadAppConfig", "download config file url: " + downInfo.url);
            if (TextUtils.isEmpty(downInfo.url)) {
                downInfo.errorCode = DownloadInfo.URL_NULL;
                return;
            }
            // A null result sets no error code, so the caller gets only the BACK message, with
            // errorCode 0 and no RESULT message.
            byte[] mByte = NetUtil.downloadConfigFile(downInfo.url, XMTraceApi.getInstance().getTraceConfig().getParamProvider());

            if (mByte != null) {
                // The bytes are saved before decoding, as downloaded; readLocalConfigFile applies
                // the same decode when it reads the file back.
                saveToFile(downInfo.saveFileName, mByte);

                EncryptUtil.decode(mByte, TraceConfig.configEncryptKey);
                // The limit applies after decoding but before any gunzip: 4 * 1024 * 1024 =
                // 4194304 bytes, so a 4194305-byte payload is rejected with "4194305" in errMsg.
                // The file was already written above.
                if (mByte.length > MAX_CONFIG_LIMIT) {
                    downInfo.errorCode = DownloadInfo.CONFIG_IS_BIG;
                    downInfo.errMsg = mByte.length + "";
                    return;
                }
                String resultStr = null;
                // Gzip is detected from the bytes themselves, so either compressed or plain UTF-8
                // JSON is accepted.
                if (UtilFuns.isGzip(mByte)) {
                    resultStr = UtilFuns.uncompressToString(mByte, "UTF-8");
                } else {
                    resultStr = new String(mByte, "UTF-8");
                }


                if (resultStr != null) {
                    ConfigDataModel mModel = new Gson().fromJson(resultStr, ConfigDataModel.class);
                    if (mModel != null) {
                        Handler handler = traceApi.getHandler();
                        if (handler != null) {
                            // The parsed model goes out as EVENT_DOWNLOAD_CONFIG_RESULT, and the
                            // finally block then sends a separate BACK message with the same
                            // DownloadInfo.
                            handler.sendMessage(handler.obtainMessage(XMTraceApi.EVENT_DOWNLOAD_CONFIG_RESULT, mModel));
                        }
                    } else {
                        downInfo.errorCode = DownloadInfo.GSON_ERROR;
                    }
                } else {
                    downInfo.errorCode = DownloadInfo.UNCOMPRESS_FAIL;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Each catch maps the exception type to a code and strips line breaks from its
            // message; NoMoreLastConfigFileException shares OTHER_FAIL with unexpected exceptions.
            downInfo.errorCode = DownloadInfo.UN_SUPPORT;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (IOException e) {
            downInfo.errorCode = DownloadInfo.SERVER_IO_E;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (ServiceUnavailableException e) {
            downInfo.errorCode = DownloadInfo.SERVICE_UNAVAILAB;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (NoMoreLastConfigFileException e) {
            downInfo.errorCode = DownloadInfo.OTHER_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (JsonSyntaxException e) {
            downInfo.errorCode = DownloadInfo.JSON_PARSE_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (Exception e) {
            downInfo.errorCode = DownloadInfo.OTHER_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } finally {
            // Runs on every exit after the argument checks. errorCode is still 0 unless some step
            // set a failure code.
            if (traceApi.getHandler() != null) {
                traceApi.getHandler().sendMessage(traceApi.getHandler().obtainMessage(XMTraceApi.EVENT_DOWNLOAD_CONFIG_BACK, downInfo));
            }
        }
    }

    /**
     * 下载RN类型配置
     */
    public static void downloadRnConfig(DownloadInfo downInfo) {
        // Unlike the app path, a null download counts as OTHER_FAIL, and the size limit is checked
        // on the raw bytes before anything is saved.
        XMTraceApi traceApi = XMTraceApi.getInstance();
        if (traceApi == null || downInfo == null || traceApi.getTraceConfig() == null) {
            return;
        }
        try {
            XMLog.d("PollingThread", "download config file url: " + downInfo.url);

            if (TextUtils.isEmpty(downInfo.url)) {
                downInfo.errorCode = DownloadInfo.URL_NULL;
                return;
            }
            byte[] mByte = NetUtil.downloadConfigFile(downInfo.url, XMTraceApi.getInstance().getTraceConfig().getParamProvider());
            if (mByte == null) {
                downInfo.errorCode = DownloadInfo.OTHER_FAIL;
                return;
            }

            // An oversized payload is neither saved nor decoded, and its byte count goes to
            // errMsg.
            if (mByte.length > MAX_CONFIG_LIMIT) {
                downInfo.errorCode = DownloadInfo.CONFIG_IS_BIG;
                downInfo.errMsg = mByte.length + "";
                return;
            }

            //这里保存一份下载下来的数据
            saveToFile(downInfo.saveFileName, mByte);


            EncryptUtil.decode(mByte, TraceConfig.configEncryptKey);
            String configJson = null;

            if (UtilFuns.isGzip(mByte)) {
                configJson = UtilFuns.uncompressToString(mByte, "UTF-8");
            } else {
                configJson = new String(mByte, "UTF-8");
            }

            // The callback runs before saveConfig, and it also runs when configJson is null. In that
            // case errorCode stays 0, so finally does not report it a second time.
            if (XMTraceApi.getInstance().getConfigFetchCallback() != null) {
                XMTraceApi.getInstance().getConfigFetchCallback()
                        .onConfigData(downInfo.versionInfo.getBundle(), downInfo.versionInfo.bundleVersion, configJson, downInfo.versionInfo.cid);
            }

            if (configJson != null) {
                // Stored through RnManager only after the callback has received the JSON.
                RnManager.getInstance().saveConfig(downInfo.versionInfo.getBundle(), downInfo.versionInfo.bundleVersion, configJson);
            }

        } catch (UnsupportedEncodingException e) {
            downInfo.errorCode = DownloadInfo.UN_SUPPORT;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (IOException e) {
            downInfo.errorCode = DownloadInfo.SERVER_IO_E;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (ServiceUnavailableException e) {
            downInfo.errorCode = DownloadInfo.SERVICE_UNAVAILAB;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (NoMoreLastConfigFileException e) {
            downInfo.errorCode = DownloadInfo.OTHER_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (JsonSyntaxException e) {
            downInfo.errorCode = DownloadInfo.JSON_PARSE_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } catch (Exception e) {
            downInfo.errorCode = DownloadInfo.OTHER_FAIL;
            downInfo.errMsg = UtilFuns.wipeOutLineBreak(e.getMessage());
        } finally {
            // Any nonzero code, including URL_NULL and CONFIG_IS_BIG from the early returns, makes
            // the callback fire with null JSON. A failure thrown after the first callback call
            // therefore leads to a second call.
            if (downInfo.errorCode != 0 && XMTraceApi.getInstance().getConfigFetchCallback() != null) {
                XMTraceApi.getInstance().getConfigFetchCallback()
                        .onConfigData(downInfo.versionInfo.getBundle(), downInfo.versionInfo.bundleVersion, null, downInfo.versionInfo.cid);
            }
            if (traceApi.getHandler() != null) {
                traceApi.getHandler().sendMessage(traceApi.getHandler().obtainMessage(XMTraceApi.EVENT_DOWNLOAD_CONFIG_BACK, downInfo));
            }
        }
    }

    /**
     * 开启一个线程去下载配置
     */
    public static void downloadConfig(DownloadInfo downInfo) {
        // Null jobs are dropped; the rest queue behind any download already running.
        if (downInfo == null) {
            return;
        }
        downloadThreadPool.execute(new DownloadTask(downInfo));
    }

    /**
     * 开启一个线程去下载debug配置
     */
    public static void downloadDebugConfig(String downloadUrl) {
        // Debug downloads share the same single thread, so they wait behind queued config
        // downloads.
        downloadThreadPool.execute(new DownloadDebugTask(downloadUrl));
    }

    /**
     * Carries one download job in and its outcome out. The worker fills errorCode and errMsg, and
     * the same object is posted back with EVENT_DOWNLOAD_CONFIG_BACK.
     */
    public static class DownloadInfo {
        public static final int URL_NULL = 20;
        public static final int SERVER_IO_E = 21;
        public static final int JSON_PARSE_FAIL = 22;
        /**
         * 配置服务器无法使用
         */
        public static final int SERVICE_UNAVAILAB = 23;
        /**
         * 解压缩失败
         */
        public static final int UNCOMPRESS_FAIL = 24;
        /**
         * 本地配置服务器无可用最新配置,其他原因导致的下载失败
         */
        public static final int OTHER_FAIL = 25;
        /**
         * Gson 解析失败
         */
        public static final int GSON_ERROR = 26;
        /**
         * 不支持utf-8编码
         */
        public static final int UN_SUPPORT = 27;
        /**
         * 超过trace.cfg 大小限制
         */
        public static final int CONFIG_IS_BIG = 28;
        /**
         * 0 means no failure was recorded; failure codes run from 20 to 28.
         */
        public int errorCode = 0;
        public ConfigInfo.VersionInfo versionInfo;
        public String url;
        public String errMsg;
        /**
         * Makes DownloadTask call downloadRnConfig instead of downLoadAppConfig.
         */
        public boolean isRn;
        /**
         * File name under DOWNLOADED_CONFIG_FILE_SAVE_PATH where the downloaded bytes are written,
         * and where the read methods look for them.
         */
        public String saveFileName;

        public DownloadInfo(ConfigInfo.VersionInfo versionInfo, String url, String saveFileName, boolean isRn) {
            this.versionInfo = versionInfo;
            this.url = url;
            this.isRn = isRn;
            this.saveFileName = saveFileName;
        }
    }

    private static final int MAX_CONFIG_COUNT = 1;

    /**
     * Core and maximum size are both MAX_CONFIG_COUNT (1), with an unbounded LinkedBlockingQueue.
     * Jobs run one at a time in submission order, and execute does not block while the pool is
     * running.
     */
    public static ThreadPoolExecutor downloadThreadPool = new ThreadPoolExecutor(MAX_CONFIG_COUNT, MAX_CONFIG_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "埋点配置文件下载线程");
        }
    });

    /**
     * 下载线程
     */
    static class DownloadTask implements Runnable {
        public DownloadInfo downloadInfo;

        public DownloadTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {
            if (downloadInfo.isRn) {
                downloadRnConfig(downloadInfo);
            } else {
                downLoadAppConfig(downloadInfo);
            }
        }
    }

    /**
     * Treats the download as plain UTF-8 JSON: there is no decode, gzip check, size limit, file
     * save or BACK message, and any exception is dropped.
     */
    static class DownloadDebugTask implements Runnable {
        public String downloadUrl;

        public DownloadDebugTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public void run() {
            try {
                byte[] mByte = NetUtil.downloadConfigFile(downloadUrl, XMTraceApi.getInstance().getTraceConfig().getParamProvider());
                if (mByte != null) {
                    String resultStr = new String(mByte, "UTF-8");
                    ConfigDataModel mModel = new Gson().fromJson(resultStr, ConfigDataModel.class);
                    if (mModel != null) {
                        Handler handler = XMTraceApi.getInstance().getHandler();
                        if (handler != null) {
                            handler.sendMessage(XMTraceApi.getInstance().getHandler().obtainMessage(XMTraceApi.EVENT_DOWNLOAD_CONFIG_RESULT, mModel));
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }


    /**
     * 读取本地配置文件
     */
    public static ConfigDataModel readLocalConfigFile(TraceConfig mConfig, Context context) {
        // Any exception, including one from a malformed downloaded file, returns null without
        // trying the asset, because the fallback sits inside the same try.
        try {
            ConfigDataModel model = null;
            String configJson = null;
            File configFile = new File(TraceConfig.DOWNLOADED_CONFIG_FILE_SAVE_PATH, mConfig.getConfigFileName());
            byte[] mByte = null;
            if (configFile.exists()) {
                mByte = FileUtils.file2Bytes(configFile);
            }
            if (mByte != null) {
                EncryptUtil.decode(mByte, TraceConfig.configEncryptKey);
                if (UtilFuns.isGzip(mByte)) {
                    configJson = UtilFuns.uncompressToString(mByte, "UTF-8");
                } else {
                    configJson = new String(mByte, "UTF-8");
                }
            }

            // Falls back to the packaged trace.cfg asset only when the downloaded file is missing
            // or yielded no JSON. An empty asset leaves configJson null, and the method returns
            // null.
            if (configJson == null) {
                InputStream stream = context.getResources().getAssets().open("trace.cfg");
                byte[] bytes = FileUtils.stream2Bytes(stream);
                if(bytes!=null && bytes.length>0){
                    EncryptUtil.decode(bytes, TraceConfig.configEncryptKey);
                    String resultStr = null;
                    if (UtilFuns.isGzip(bytes)) {
                        resultStr = UtilFuns.uncompressToString(bytes, "UTF-8");
                    } else {
                        resultStr = new String(bytes, "UTF-8");
                    }
                    configJson = resultStr;
                }
            }
            if (configJson != null) {
                Gson gson = new Gson();
                model = gson.fromJson(configJson, ConfigDataModel.class);
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            XMLog.e(TAG, "读取本地配置文件失败");
        }
        return null;
    }

    /**
     * 读取本地RN配置文件
     */
    public static String readRnLocalConfigFile(String fileName) {
        // Decodes the same way as the app config but has no asset fallback: a missing file or any
        // failure gives null.
        try {
            String configJson = null;
            File configFile = new File(TraceConfig.DOWNLOADED_CONFIG_FILE_SAVE_PATH, fileName);
            byte[] mByte = null;
            if (configFile.exists()) {
                mByte = FileUtils.file2Bytes(configFile);
            }
            if (mByte != null) {
                EncryptUtil.decode(mByte, TraceConfig.configEncryptKey);
                if (UtilFuns.isGzip(mByte)) {
                    configJson = UtilFuns.uncompressToString(mByte, "UTF-8");
                } else {
                    configJson = new String(mByte, "UTF-8");
                }
            }
            return configJson;
        } catch (Exception e) {
            XMLog.e(TAG, "读取RN 本地配置文件失败");
        }
        return null;
    }

    /**
     * 读取本地配置
     */
    public static String file2JsonString(File file) {
        return FileUtils.file2String(file);
    }

    /**
     * Overwrites the named file in the download directory. Failures are only printed, so callers
     * carry on as if the save had worked.
     */
    public static void saveToFile(String filename, byte[] content) {
        FileOutputStream out = null;
        try {
            File configFile = new File(TraceConfig.DOWNLOADED_CONFIG_FILE_SAVE_PATH, filename);
            out = new FileOutputStream(configFile);
            out.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
