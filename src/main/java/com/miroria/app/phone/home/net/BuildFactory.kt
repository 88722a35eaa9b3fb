/*
 * Retrofit client whose two hooks add nothing, so its services get only BaseRetrofitClient's
 * logging, timeouts, Gson parsing and host.
 */
package com.miroria.app.phone.home.net

import com.miroria.app.phone.home.net.api.BaseRetrofitClient

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object BuildFactory : BaseRetrofitClient() {

    override fun configureRetrofit(builder: Retrofit.Builder) {
    }

    override fun configureOkHttp(builder: OkHttpClient.Builder) {
    }
}
