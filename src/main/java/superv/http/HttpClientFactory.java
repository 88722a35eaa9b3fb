/*
 * Builds a Retrofit builder on a fresh OkHttpClient for each call. The client has 60 second
 * timeouts, a logging interceptor, a common header interceptor and TLS from SslConfigurator, and
 * the builder gets Gson conversion and an RxJava2 call adapter. setLogEnabled must be called
 * before createRetrofitBuilder for its level to apply.
 */
package superv.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import superv.network.SslConfigurator;

public class HttpClientFactory {
  /**
   * Read only while a client is built; changing it later does not affect clients already created.
   */
  private boolean logEnabled;

  public Retrofit.Builder createRetrofitBuilder(String baseUrl) {
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    OkHttpClient okHttpClient = null;
    try {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.readTimeout(60, TimeUnit.SECONDS);
      builder.connectTimeout(60, TimeUnit.SECONDS);
      builder.writeTimeout(60, TimeUnit.SECONDS);
      HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new OkHttpLogger());
      // BODY logs full request and response bodies along with headers; only used with logging enabled.
      loggingInterceptor.setLevel(logEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
      builder.addInterceptor(loggingInterceptor);
      // Added after the logging interceptor, so any headers it adds do not appear in the logged
      // request.
      builder.addInterceptor(new CommonHeaderInterceptor());
      new SslConfigurator().configureSsl(builder);

      okHttpClient = builder.build();
    } catch (Exception e) {
      // Any failure while building the client is rethrown unchecked, and no builder is returned.
      throw new RuntimeException(e);
    }
    retrofitBuilder.client(okHttpClient);
    // Retrofit rejects an invalid URL here, and a base URL with a path must end in '/'.
    retrofitBuilder.baseUrl(baseUrl);
    // 响应适配器
    GsonConverterFactory converterFactory = GsonConverterFactory.create();
    retrofitBuilder.addConverterFactory(Objects.requireNonNull(converterFactory, "factory == null"));
    // 内容适配器
    RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
    retrofitBuilder.addCallAdapterFactory(Objects.requireNonNull(callAdapterFactory, "factory == null"));

    return retrofitBuilder;
  }

  public void setLogEnabled(boolean enabled) {
    this.logEnabled = enabled;
  }
}
