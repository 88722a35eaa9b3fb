package com.jaltalor.platform.http.utils;

import com.jaltalor.httpcore.wrapper.OkHttpBuilder;
import com.jaltalor.httpcore.wrapper.RetrofitFactory;
import com.jaltalor.platform.utils.AppInstance;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class BuildFactory {
    public static BuildFactory mInstance;
    public RetrofitFactory buildConfig;
    public Map<String, Object> serviceMap = new HashMap<>();

    public BuildFactory() {
        buildConfig = new RetrofitFactory(AppInstance.sApplication, false);
        buildConfig.setOkhttpBuilder(new OkHttpBuilder.NosafeBuilder() {
            @Override
            public OkHttpClient.Builder create() {
                // Absolute URLs of the service annotations follow the same setting.
                return super.create().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(resolveHost(chain.request().url().toString())).build()));
            }
        });
    }

    public static BuildFactory getInstance() {
        if (mInstance == null) {
            mInstance = new BuildFactory();
        }
        return mInstance;
    }

    /**
     * The system property jaltalor.platform.api, when set (for example http://127.0.0.1:8080/),
     * takes the place of the scheme and host of every base URL and of every absolute request URL,
     * so the services reach a server on this machine.
     */
    public static String resolveHost(String host) {
        String api = System.getProperty("jaltalor.platform.api");
        if (api == null || api.isEmpty()) {
            return host;
        }
        int path = host.indexOf('/', host.indexOf("://") + 3);
        return api.replaceAll("/+$", "") + host.substring(path);
    }

    public <T> T create(Class<T> service, String host) {
        Object cached = serviceMap.get(service.getName());
        if (cached != null) {
            return (T) cached;
        }
        T result = buildConfig.getBuilder(resolveHost(host)).build().create(service);
        serviceMap.put(service.getName(), result);
        return result;
    }
}
