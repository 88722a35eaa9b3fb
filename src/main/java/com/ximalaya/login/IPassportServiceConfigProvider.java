/*
 * Supplies the context, device id, cookie, user agent, user id and OkHttp client that the passport
 * code reads.
 */
package com.ximalaya.login;

import android.content.Context;

import okhttp3.OkHttpClient;

public interface IPassportServiceConfigProvider {
    Context getContext();
    String getDeviceId();
    String getCookie();
    String getUserAgent();
    long getUserId();
    OkHttpClient getOkHttpClient();
}
