package net.beldelix;

import h.H;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import network.client.SslConfigurer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitFactory2 {
    public RetrofitFactory2() {
    }

    /**
     * Each call builds a new OkHttpClient with its own connection pool and returns an unbuilt
     * Retrofit builder.
     */
    public H.a_2 createRetrofit(String baseUrl) {
        H.a_2 builder = new H.a_2();
        OkHttpClient client = null;

        try {
            OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
            // Read, connect and write each time out after 60 seconds.
            builder2.readTimeout(60L, TimeUnit.SECONDS);
            builder2.connectTimeout(60L, TimeUnit.SECONDS);
            builder2.writeTimeout(60L, TimeUnit.SECONDS);
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLogSink(this));
            // BODY level logs headers and full request and response bodies.
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Interceptors run in the order added, so the logger records the request before
            // SignatureInterceptor handles it.
            builder2.addInterceptor(logger);
            builder2.addInterceptor(new SignatureInterceptor());
            (new SslConfigurer()).configure(builder2);
            client = builder2.build();
        } catch (Exception e) {
            // Client setup failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }

        builder.a(client);
        builder.a(baseUrl);
        h.b.a.a_2 converterFactory = h.b.a.a_2.a();
        builder.d_4.add(Objects.requireNonNull(converterFactory, "factory == null"));
        h.a.a.g_2 callAdapterFactory = h.a.a.g_2.a();
        builder.e.add(Objects.requireNonNull(callAdapterFactory, "factory == null"));
        return builder;
    }

    public void setDebugMode(boolean debugMode) {
    }
}
