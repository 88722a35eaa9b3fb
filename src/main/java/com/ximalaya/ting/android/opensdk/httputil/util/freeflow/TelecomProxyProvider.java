/*
 * Routes requests through a fixed HTTP proxy and builds the headers that proxy expects.
 * createConfig returns a Config pointing at PROXY_HOST on port 80. getHeader copies the request's
 * headers, resolves a Host, adds the saved phone number, IMSI, a user agent and a millisecond
 * timestamp, and signs them with an MD5 token. init must run before getHeader, because getHeader
 * dereferences mContext. The instance is a holder-class singleton, and the user-agent and version
 * strings are cached in static fields shared by all callers.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.player.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过代理方式处理免流请求
 *
 */
public class TelecomProxyProvider implements IFreeFlowBase {
    public static final String PROXY_HOST = "203.0.113.46";
    public Context mContext;
    /**
     * Empty means not yet computed. getUserAgent fills it once and returns the cached value on
     * later calls.
     */
    public static String mUserAgent = "";
    public static String mVersion = "";

    public static TelecomProxyProvider getInstance() {
        return HolderClass.instance;
    }

    private static class HolderClass {
        public static final TelecomProxyProvider instance = new TelecomProxyProvider();
    }

    /**
     * Builds, for example, ting_<versionName>(<URL-encoded model>,Android<SDK level>). With a null
     * context and nothing cached it returns the empty string.
     */
    public static String getUserAgent(Context context) {
        if (context != null && TextUtils.isEmpty(mUserAgent)) {
            StringBuilder sb = new StringBuilder("ting_");
            sb.append(getVersionName(context));
            sb.append("(");
            try {
                sb.append(URLEncoder.encode(Build.MODEL, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(",");
            sb.append("Android"
                    + Build.VERSION.SDK_INT);
            sb.append(")");
            mUserAgent = sb.toString();
        }
        return mUserAgent;
    }


    /**
     * Cached after the first lookup. Any exception resets it to empty, so a later call tries
     * again.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(mVersion)) {
            return mVersion;
        }

        if (context == null) {
            return mVersion;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                if (packageInfo != null) {
                    mVersion = packageInfo.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mVersion = "";
        }
        return mVersion;
    }

    @Override
    public synchronized Config createConfig() {
        Config config=new Config();
        config.useProxy = true;
        config.proxyHost = PROXY_HOST;
        config.proxyPort = 80;
        config.mobileNetworkType = 2;
        return config;
    }

    @Override
    public synchronized Map<String, String> getHeader(FreeFlowResponse httpResponse) {
        // When a header has several values only the last is kept, so [a, b] gives b. Null or empty
        // value lists are skipped.
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> requestHeader = httpResponse.requestHeaders;
        if (requestHeader != null && !requestHeader.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : requestHeader.entrySet()) {
                List<String> values = entry.getValue();
                if (values != null && values.size() != 0) {
                    String value = values.get(values.size() - 1);
                    headers.put(entry.getKey(), value);
                }
            }
        }
        // Written after the copy, so it overrides any incoming spid header.
        headers.put("spid", "YOUR_SPID");
        String host = null;
        String url = httpResponse.url;
        // Looks up the host in this order: lowercase host header, capitalized Host header, the
        // URL's host, then a fixed fallback name.
        if (!TextUtils.isEmpty(headers.get("host"))) {
            host = headers.get("host");
        } else if (!TextUtils.isEmpty(headers.get("Host"))) {
            host = headers.get("Host");
        }
        if (TextUtils.isEmpty(host)) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                host = uri.getHost();
            }
        }
        if (TextUtils.isEmpty(host)) {
            host = "audio-app.example";
        }
        // Written only under Host, so a lowercase host copied from the request also stays in the
        // map.
        headers.put("Host", host);
        headers.put("x-up-calling-line-id", FreeFlowDataUtil.getInstance(mContext).getSavedPhoneNumber()); // 用户手机号
        // Used only when the cached agent is empty. This fallback rebuilds the agent without
        // URL-encoding the model.
        String appUserAgent = getUserAgent(mContext.getApplicationContext());
        if (TextUtils.isEmpty(appUserAgent)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ting_");
            try {
                sb.append(mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getApplicationContext().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sb.append("(");
            sb.append(Build.MODEL).append(",").append("Android" + Build.VERSION.SDK_INT);
            sb.append(")");
            appUserAgent = sb.toString();
        }
        headers.put("User-Agent", appUserAgent);

        // Read back from the map when the token is built, so the signed timestamp matches the sent
        // one exactly.
        headers.put("timestamp", System.currentTimeMillis() + "");
        String imsi = FreeFlowDataUtil.getInstance(mContext).getSavedIMSI();
        headers.put("imsi", imsi);
        // The token input joins spid, a fixed secret constant, host, timestamp and phone number in
        // that order. A null phone number adds the text null. The IMSI is sent but not signed, and
        // changing any signed header after this point would break the match with the MD5 token.
        String token = "" + headers.get("spid") + "YOUR_SP_SECRET" + host + headers.get("timestamp") + headers.get("x-up-calling-line-id");
        token = MD5.md5(token);
        headers.put("token", token);
        return headers;
    }

    /**
     * Stores the application context that getHeader and the FreeFlowDataUtil lookups need, so call
     * it before getHeader.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
