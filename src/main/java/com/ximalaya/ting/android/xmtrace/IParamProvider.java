/*
 * Collects what the trace code needs from the host app behind one interface: whether tracing is
 * on, the user id, sampling, A/B test strings, an int setting, common headers and HTTP clients for
 * a given upload domain. It also takes events back, namely trace records to save, page-show
 * notices with a time and a full page name, and logs to post either as a map or as a string.
 */
package com.ximalaya.ting.android.xmtrace;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 该接口用来获取外部参数，比如uid
 */
public interface IParamProvider {

    /**
     * 配置接口，是否开启埋点功能
     */
    boolean open();

    /**
     * 当前用户的id
     */
    long getUid();

    /**
     * 获取上传日志使用的连接
     *
     * @param domain 需要上传的domain
     */
    HttpURLConnection getHttpURLConnection(@NonNull String domain,
                                           @NonNull HttpCnnCallback callback);

    /**
     * 获取上传日志使用的okHttpClient
     */
    OkHttpClient getHttpClient(@NonNull String domain);

    /**
     * 保存埋点数据
     */
    void saveTraceData(String actionName, String value, String type);

    /**
     * 当页面展示的时候，会触发这个方法
     *
     * @param page 完整页面名称
     */
    void onPageShow(long time, String page);

    /**
     * 上传埋点数据
     */
    void postLog(String actionName, String actionType, Map<String, Object> content);

    /**
     * 上传埋点数据
     *
     * @param actionName 行为名称
     * @param actionType 行为数据的类型
     */
    void postLog(String actionName, String actionType, String content);

    /**
     * 保存埋点数据
     */
    @Deprecated
    void saveTraceData(String content);

    /**
     * 是否命中采样
     */
    boolean inSampling();

    String getClientAbTest();

    String getServerAbTest();

    int getOneTimeUploadNum();

    /**
     * 获取公共的header
     */
    Map<String, String> getHeader();

    /**
     * Type of the callback argument to getHttpURLConnection; its onHttpCnn receives an
     * HttpURLConnection.
     */
    interface HttpCnnCallback {
        void onHttpCnn(HttpURLConnection httpCnn);
    }
}
