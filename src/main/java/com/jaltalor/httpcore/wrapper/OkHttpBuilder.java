package com.jaltalor.httpcore.wrapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 创建 OkHttpClient.Builder，由 {@link RetrofitFactory} 使用。
 */
public interface OkHttpBuilder {

    OkHttpClient.Builder create();

    /**
     * 不做证书绑定（使用系统信任的证书）的 OkHttp 配置。
     */
    class NosafeBuilder implements OkHttpBuilder {
        @Override
        public OkHttpClient.Builder create() {
            return new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
        }
    }
}
