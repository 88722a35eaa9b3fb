/*
 * Builds OkHttp clients and Retrofit services with shared logging, timeouts and Gson parsing, and
 * lets subclasses add settings through two hooks. getService makes a new OkHttpClient, points
 * Retrofit at getHost, then calls configureRetrofit before building. createOkHttpClient adds both
 * loggers and the timeouts before calling configureOkHttp, so any interceptors a subclass adds run
 * after the loggers in the chain.
 */
package com.miroria.app.phone.home.net.api

import android.annotation.SuppressLint

import com.miroria.app.phone.home.utils.Logger

import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

abstract class BaseRetrofitClient {

    companion object

    /**
     * Each read builds a brand-new client, so two reads never return the same instance.
     */
    val oKHttpClient: OkHttpClient
        get() = createOkHttpClient()

    protected abstract fun configureRetrofit(builder: Retrofit.Builder)

    protected abstract fun configureOkHttp(builder: OkHttpClient.Builder)

    /**
     * Every call builds a new Retrofit and OkHttpClient, so callers should keep the service they
     * get back rather than calling this again.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        configureRetrofit(builder)

        return builder.build().create(serviceClass)
    }

    private fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(interceptor).addInterceptor(responseLogger)

        // 设置请求读写的超时时间
        builder.connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)

        configureOkHttp(builder)

        return builder.build()
    }

    @SuppressLint("BinaryOperationInTimber")
    private val responseLogger = Interceptor { chain ->
        val request: Request = chain.request()
        val requestNanos = System.nanoTime() //请求发起的时间
        val response: Response = chain.proceed(chain.request())
        // (responseNanos - requestNanos) / 1e6 gives milliseconds, so 2,500,000 ns is logged as
        // 2.5.
        val responseNanos = System.nanoTime() //收到响应的时间
        val mediaType = response.body()?.contentType()
        // string() reads the body to its end, so the response is rebuilt below from this buffered
        // text and the caller can still read it.
        val content = response.body()?.string()
        Logger.d(
            "-okhttp-debug",
            "request \n" + "url:" + request.url() + '\n' + "time:" + (responseNanos - requestNanos) / 1e6 + '\n' + "body:" + content + '\n'
        )
        // When the body is null, newBody is also null, and the rebuilt response carries no body.
        val newBody = content?.let { ResponseBody.create(mediaType, it) }
        response.newBuilder().body(newBody).build()
    }
}
