package com.ximalaya.ting.android.xmtrace.utils;

import com.ximalaya.ting.android.xmtrace.IParamProvider;
import com.ximalaya.ting.android.xmtrace.traceexception.NoMoreLastConfigFileException;
import com.ximalaya.ting.android.xmtrace.traceexception.ServiceUnavailableException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 埋点的网络请求：检查配置版本、下载配置、上传数据。
 * 使用 IParamProvider 提供的 OkHttpClient 和公共 header，未提供时用默认的 client。
 */
public class NetUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static OkHttpClient defaultClient;

    public static String checkConfigVersion(String url, String json, IParamProvider provider)
            throws IOException, ServiceUnavailableException, NoMoreLastConfigFileException {
        Request request = request(url, provider).post(RequestBody.create(JSON, json)).build();
        try (Response response = client(url, provider).newCall(request).execute()) {
            check(response);
            return response.body() != null ? response.body().string() : null;
        }
    }

    public static byte[] downloadConfigFile(String url, IParamProvider provider)
            throws IOException, ServiceUnavailableException, NoMoreLastConfigFileException {
        Request request = request(url, provider).get().build();
        try (Response response = client(url, provider).newCall(request).execute()) {
            check(response);
            return response.body() != null ? response.body().bytes() : null;
        }
    }

    /**
     * 上传加密后的埋点数据，返回服务端的回执（json）；请求不成功时返回 null
     */
    public static String uploadFile(byte[] data, String url, IParamProvider provider) throws IOException {
        Request request = request(url, provider).post(RequestBody.create(STREAM, data)).build();
        try (Response response = client(url, provider).newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        }
    }

    /**
     * 调试模式：把单条埋点数据明文发给调试服务
     */
    public static void uploadDebugData(String url, String data, IParamProvider provider) throws IOException {
        Request request = request(url, provider).post(RequestBody.create(JSON, data)).build();
        client(url, provider).newCall(request).execute().close();
    }

    private static void check(Response response) throws IOException, ServiceUnavailableException, NoMoreLastConfigFileException {
        if (response.code() == 404) {
            throw new NoMoreLastConfigFileException("no config: " + response.request().url());
        }
        if (response.code() >= 500) {
            throw new ServiceUnavailableException("service unavailable: " + response.code());
        }
        if (!response.isSuccessful()) {
            throw new IOException("http " + response.code());
        }
    }

    private static Request.Builder request(String url, IParamProvider provider) {
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> header = provider != null ? provider.getHeader() : null;
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    private static synchronized OkHttpClient client(String url, IParamProvider provider) {
        OkHttpClient client = provider != null ? provider.getHttpClient(url) : null;
        if (client != null) {
            return client;
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return defaultClient;
    }
}
