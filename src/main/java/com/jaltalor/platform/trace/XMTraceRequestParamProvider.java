/*
 * Fixed-value IParamProvider handed to the trace config builder in TraceManager.init. The open and
 * inSampling methods return true. Every other getter returns null or 0, and the post, save and
 * page-show callbacks do nothing.
 */
package com.jaltalor.platform.trace;

import com.ximalaya.ting.android.xmtrace.IParamProvider;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.OkHttpClient;

public class XMTraceRequestParamProvider implements IParamProvider {
    @Override
    public boolean open() {
        // Returns true on every call, whatever the state of the app.
        return true;
    }

    @Override
    public boolean inSampling() {
        return true;
    }

    @Override
    public Map<String, String> getHeader() {
        return null;
    }

    @Override
    public OkHttpClient getHttpClient(String url) {
        return null;
    }

    @Override
    public void postLog(String url, String key, String value) {

    }

    @Override
    public void postLog(String url, String key, Map<String, Object> params) {
    }

    @Override
    public void onPageShow(long l, String s) {
    }

    @Override
    public long getUid() {
        // Returns 0 on every call; the real uid is passed separately through setUserId in
        // TraceManager.init.
        return 0;
    }

    @Override
    public String getServerAbTest() {
        return null;
    }

    @Override
    public String getClientAbTest() {
        return null;
    }

    @Override
    public void saveTraceData(String eventName, String itemName, String traceData) {
    }

    @Override
    public void saveTraceData(String traceData) {

    }

    @Override
    public int getOneTimeUploadNum() {
        // Returns 0 on every call.
        return 0;
    }

    @Override
    public HttpURLConnection getHttpURLConnection(String url, HttpCnnCallback cnnCallback) {
        return null;
    }
}
