/*
 * Builds Retrofit builders whose OkHttp client has 60-second read, connect and write timeouts, a
 * logging interceptor, a SignatureInterceptor and TLS settings from SslConfigurer, plus Gson
 * conversion and RxJava 2 call adapters. setDebugMode must be called before createRetrofit,
 * because the flag is read only once, when the logger level is set.
 */
package net.beldelix;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import network.client.SslConfigurer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitFactory {
    /**
     * False by default, so clients built before setDebugMode(true) is called log nothing.
     */
    private boolean debugMode;

    public RetrofitFactory() {
    }

    public Retrofit.Builder createRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient client = null;

        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLogSink(this));
            // BODY level logs headers and full request and response bodies; only used in debug mode.
            logger.setLevel(debugMode ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // Interceptors run in the order they are added, so the logger sees each request before
            // SignatureInterceptor handles it.
            clientBuilder.addInterceptor(logger);
            clientBuilder.addInterceptor(new SignatureInterceptor());
            (new SslConfigurer()).configure(clientBuilder);
            client = clientBuilder.build();
        } catch (Exception e) {
            // Any failure while building the client is rethrown unchecked, so createRetrofit never
            // returns a builder without a client.
            throw new RuntimeException(e);
        }

        builder.client(client);
        builder.baseUrl(baseUrl);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(Objects.requireNonNull(converterFactory, "factory == null"));
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        builder.addCallAdapterFactory(Objects.requireNonNull(callAdapterFactory, "factory == null"));
        return builder;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
