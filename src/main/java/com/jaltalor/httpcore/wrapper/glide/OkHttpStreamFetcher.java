package com.jaltalor.httpcore.wrapper.glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 取图片数据流；流由调用方（图片库）按内容长度包装。
 */
public class OkHttpStreamFetcher implements StreamFetcher {
    public static OkHttpClient client;

    public final GlideInputStream glideInputStream;
    public ResponseBody responseBody;
    public InputStream stream;

    public OkHttpStreamFetcher(GlideInputStream glideInputStream) {
        this.glideInputStream = glideInputStream;
    }

    public static StreamFetcher createStreamFetcher(GlideInputStream glideInputStream) {
        return new OkHttpStreamFetcher(glideInputStream);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    public InputStream loadData(Map<String, String> headers, String url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        Response response = getClient().newCall(builder.build()).execute();
        responseBody = response.body();
        if (!response.isSuccessful() || responseBody == null) {
            response.close();
            throw new IOException("Request failed with code: " + response.code());
        }
        stream = glideInputStream.wrapper(responseBody.byteStream(), responseBody.contentLength());
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    /**
     * 包装响应流（如按内容长度校验）。
     */
    public interface GlideInputStream {
        InputStream wrapper(InputStream inputStream, long length);
    }
}
