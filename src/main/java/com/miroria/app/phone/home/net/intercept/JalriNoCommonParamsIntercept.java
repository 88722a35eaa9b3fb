/*
 * OkHttp interceptor that signs requests to the app-statistics save endpoint and passes every
 * other request through unchanged. For that path it gathers fixed fields, a timestamp, a nonce,
 * the package name and all existing query parameters into a sorted map. It then asks SigUtil for a
 * signature over that map and appends the signature and the fixed fields as new query parameters.
 */
package com.miroria.app.phone.home.net.intercept;

import com.miroria.app.phone.home.App;
import com.miroria.app.phone.home.utils.SigUtil;

import java.io.IOException;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class JalriNoCommonParamsIntercept implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The nonce is the current time in milliseconds plus a random offset from 0 to 79999.
        String noncestr = String.valueOf(System.currentTimeMillis() + (new Random()).nextInt(80000));
        String timeStamp = String.valueOf (System.currentTimeMillis());
        HttpUrl httpUrl = request.url();
        if (!"/v2/third-party-store/version-management/saveAppStatistics".equalsIgnoreCase(httpUrl.url().getPath())) {
            return chain.proceed(request);
        } else {
            // TreeMap keeps keys sorted, so the signed data follows key order whatever the
            // insertion order. An existing query parameter with a fixed field's name replaces that
            // field's value.
            TreeMap treeMap = new TreeMap();
            treeMap.put("appKey", "");
            treeMap.put("timestamp", timeStamp);
            treeMap.put("noncestr", noncestr);
            String packageName = App.Companion.getCONTEXT() != null ? App.Companion.getCONTEXT().getPackageName() : "";
            treeMap.put("id", packageName);
            treeMap.put("clientType", "2");
            HttpUrl.Builder builder = httpUrl.newBuilder();
            int index = 0;
            for(int size = httpUrl.querySize(); index < size; ++index) {
                httpUrl.queryParameterValue(index);
                treeMap.put(httpUrl.queryParameterName(index), httpUrl.queryParameterValue(index));
            }
            HttpUrl url = builder.addQueryParameter("signature",  SigUtil.INSTANCE.getSig("", treeMap)).addQueryParameter("appKey", "").addQueryParameter("timestamp", timeStamp).addQueryParameter("noncestr", noncestr).addQueryParameter("id", packageName).addQueryParameter("clientType", "2").build();
            Request requestSig = request.newBuilder().url(url).build();
            return chain.proceed(requestSig);
        }
    }
}
