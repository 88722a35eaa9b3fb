/*
 * Receives OkHttp logging-interceptor lines, formats each through HttpLogFormatter and writes it
 * at debug level; if formatting fails, the stack trace is printed and the line is dropped.
 */
package net.beldelix;

import android.util.Log;

import network.client.HttpLogFormatter;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogSink implements HttpLoggingInterceptor.Logger {
    public HttpLogSink(RetrofitFactory factory) {
    }

    @Override
    public void log(String s) {
        try {
            Log.d("okhttp-debug", HttpLogFormatter.format(s));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
