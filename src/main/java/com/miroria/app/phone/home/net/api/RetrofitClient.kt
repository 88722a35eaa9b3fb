/*
 * Process-wide Retrofit client that adds JalriNoCommonParamsIntercept to the base OkHttp setup and
 * builds its ApiService only once.
 */
package com.miroria.app.phone.home.net.api

import com.miroria.app.phone.home.net.intercept.JalriNoCommonParamsIntercept

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class RetrofitClient private constructor(hostType: Int) : BaseRetrofitClient() {

    companion object {
        @Volatile
        private var instance: RetrofitClient? = null

        /**
         * Double-checked locking keeps a single instance. The hostType from the first call is the
         * one used, and hostType in any later call has no effect.
         */
        fun getInStance(hostType: Int): RetrofitClient =
            instance ?: synchronized(this) {
                instance ?: RetrofitClient(hostType).also {
                    instance = it
                }
            }
    }

    override fun configureRetrofit(builder: Retrofit.Builder) {
    }

    override fun configureOkHttp(builder: OkHttpClient.Builder) {
        builder.addInterceptor(JalriNoCommonParamsIntercept())
    }

    /**
     * Api
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built on first access under a lock, then reused for every call after that.
        getService(ApiService::class.java, hostType)
    }
}
