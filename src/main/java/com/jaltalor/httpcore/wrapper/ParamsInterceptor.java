package com.jaltalor.httpcore.wrapper;

import android.util.Base64;

import com.google.gson.Gson;
import com.jaltalor.httpcore.http.AddCommonParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Invocation;

/**
 * 为带 {@link AddCommonParams} 的接口追加公共参数并签名：
 * sig = MD5(HMAC-SHA1(Base64(按键排序的 k=v&k=v), app secret)) 的小写十六进制。
 * 请求头 "ParamsInterceptor: ParamsInfo" 的请求不发出，只把最终的 url 和参数串作为
 * {@link Params} 返回（如 H5 支付页用 POST 打开）。
 */
public class ParamsInterceptor implements Interceptor {
    public static final String HEADER = "ParamsInterceptor";
    public static final String PARAMS_INFO = "ParamsInfo";

    public static class Factory {
        public static CommonParams commonParams;

        public static void init(CommonParams params) {
            commonParams = params;
        }
    }

    /**
     * 请求的最终地址和参数串（x-www-form-urlencoded）。
     */
    public static class Params {
        public String url;
        public String params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        AddCommonParams add = invocation == null ? null : invocation.method().getAnnotation(AddCommonParams.class);
        if (add != null && add.value() > 0 && Factory.commonParams != null) {
            request = addCommonParams(request, add.value());
        }
        if (PARAMS_INFO.equals(request.header(HEADER))) {
            Params params = new Params();
            params.url = request.url().toString();
            params.params = request.body() instanceof FormBody ? formString((FormBody) request.body()) : request.url().encodedQuery();
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), new Gson().toJson(params)))
                    .build();
        }
        return chain.proceed(request);
    }

    private Request addCommonParams(Request request, int type) {
        CommonParams common = Factory.commonParams;
        Map<String, String> params = new TreeMap<>();
        FormBody form = request.body() instanceof FormBody ? (FormBody) request.body() : null;
        HttpUrl url = request.url();
        if (form != null) {
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
        } else {
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
        }
        params.put("app_key", common.getAppKey());
        params.put("client_os_type", String.valueOf(common.getClientOsType()));
        params.put("device_id", common.getDeviceId());
        params.put("sn", common.getSn());
        params.put("version", common.getVersion());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", nonce(10));
        if (type == 2 && !params.containsKey("uid")) {
            String uid = common.getUid();
            if (uid != null && !uid.isEmpty()) {
                params.put("uid", uid);
            }
        }
        params.values().removeAll(Collections.singleton(null));
        params.put("sig", sig(params, common.getAppSecret()));

        if (form != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return request.newBuilder().method(request.method(), builder.build()).build();
        }
        HttpUrl.Builder urlBuilder = url.newBuilder().query(null);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return request.newBuilder().url(urlBuilder.build()).build();
    }

    static String sig(Map<String, String> sorted, String secret) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] base64 = Base64.encodeToString(joined.toString().getBytes("UTF-8"), Base64.NO_WRAP).getBytes("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes("UTF-8"), "HmacSHA1"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(mac.doFinal(base64));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formString(FormBody form) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(form.encodedName(i)).append('=').append(form.encodedValue(i));
        }
        return sb.toString();
    }

    private static String nonce(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }
}
