package com.jaltalor.httpcore.wrapper;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建 Retrofit.Builder：OkHttp（公共参数拦截器）、String 原样返回（Scalars）、其余 Gson 解析、rxcore Observable 返回类型。
 */
public class RetrofitFactory {
    public final Context context;
    public final boolean debug;
    public OkHttpBuilder okhttpBuilder = new OkHttpBuilder.NosafeBuilder();
    private OkHttpClient client;

    public RetrofitFactory(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public void setOkhttpBuilder(OkHttpBuilder okhttpBuilder) {
        this.okhttpBuilder = okhttpBuilder;
        this.client = null;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = okhttpBuilder.create().addInterceptor(new ParamsInterceptor());
            if (debug) {
                builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            client = builder.build();
        }
        return client;
    }

    public Retrofit.Builder getBuilder(String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new RxCoreCallAdapterFactory());
    }
}
