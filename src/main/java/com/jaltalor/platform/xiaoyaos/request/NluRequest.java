/*
 * Builds a signed query URL for a text request and hands it to a subclass hook, which performs the
 * call and reports through NluCallback. startNlu first tries startRequestNlu with the raw text in
 * the URL. Only if that hook returns null does it try startEncodeRequestNlu with the text
 * URL-encoded. Both builders put the parameters in a key-sorted TreeMap and sign the joined
 * string: Base64, then HMAC-SHA1 with the app secret, then MD5 to hex.
 */
package com.jaltalor.platform.xiaoyaos.request;

import android.os.Build;
import android.util.Base64;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.Utils;

import common.util.text.builder.LogBuilder;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class NluRequest {
    /**
     * The default returns null, which startNlu reads as "not implemented"; a subclass overrides
     * this or startEncodeRequestNlu and returns a Closeable for the running call.
     */
    public Closeable startRequestNlu(String url, NluCallback callback) {
        return null;
    }

    public Closeable startEncodeRequestNlu(String url, NluCallback callback) {
        return null;
    }


    public Closeable startNlu(OSParam param, String text, NluCallback callback) {
        // jointParam runs on every call, so a timestamp and nonce are made even when only the
        // encoded hook is used; that hook's URL gets its own fresh pair.
        Closeable closeable = startRequestNlu(jointParam(param, text), callback);
        // 未实现普通请求时，再尝试编码后的请求
        if (closeable == null) {
            closeable = startEncodeRequestNlu(jointEncodeParam(param, text), callback);
        }
        if (closeable == null) {
            // Reached only when both hooks return null; the failure goes to the callback and null
            // is still returned.
            callback.onFailure("you must override method startRequestNlu or startEncodeRequestNlu");
        }
        return closeable;
    }

    public interface NluCallback {
        void onSuccess(NluEntity result);

        void onFailure(String error);
    }

    public String jointEncodeParam(OSParam param, String text) {
        Map<String, String> queryParams = new TreeMap<>();
        queryParams.put("text", text);
        queryParams.put("app_key", param.getAppKey());
        // When signing, the TreeMap orders the keys app_key, app_version, client_os_type,
        // device_id, device_type, nonce, sn, sys_type, sys_version, text, timestamp; sig is added
        // afterwards, so it is not part of the signed string.
        queryParams.put("client_os_type", "2");
        queryParams.put("device_id", param.deviceId);
        queryParams.put("sn", param.getSn());
        queryParams.put("timestamp", System.currentTimeMillis() + "");
        queryParams.put("nonce", getRandomString(10));
        queryParams.put("device_type", "1");
        queryParams.put("sys_type", "1");
        queryParams.put("app_version", NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().getVersionName());
        // Brand and SDK level are joined with no separator; for example, brand "google" with SDK
        // 33 gives "google33".
        queryParams.put("sys_version", Build.BRAND + Build.VERSION.SDK_INT);
        queryParams.put("sig", calcSig(param, queryParams));
        try {
            // This runs after calcSig, so the signature covers the raw text while the URL carries
            // the encoded form; if encoding throws, the raw text stays.
            queryParams.put("text", URLEncoder.encode(text, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return LogBuilder.build(param.baseUrl, "/api/v2/text/ask?", Utils.parseMapToParams(queryParams));
    }

    private String calcSig(OSParam param, Map<String, String> queryParams) {
        // Base64 with NO_WRAP adds no line breaks, so the signed bytes are exactly the single-line
        // encoding of the parameter string.
        return NluRequest.crypt(NluRequest.hamcsha1(
                Base64.encodeToString(Utils.parseMapToParams(queryParams).getBytes(), Base64.NO_WRAP).getBytes(),
                param.getAppSecret().getBytes()));
    }


    /**
     * 计算 MD5 摘要并转为十六进制字符串
     */
    public static String crypt(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] bs = messageDigest.digest();
            return byte2hex(bs);
        } catch (NoSuchAlgorithmException e) {
            // throw null raises a NullPointerException, so a missing MD5 algorithm fails
            // unchecked.
            throw null;
        }
    }


    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits; for example, -1 gives
     * "ff" and 10 gives "0a". A 16-byte MD5 digest becomes 32 characters, and a null array gives
     * an empty string.
     */
    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; b != null && n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1)
                hs.append('0');
            hs.append(stmp);
        }
        return hs.toString();
    }

    /**
     * Each of the length characters is drawn uniformly from the 62 letters and digits with
     * java.util.Random.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static byte[] hamcsha1(byte[] data, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // Returns the 20-byte HMAC-SHA1; if the algorithm or key is rejected, it prints the
            // error and returns null.
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Takes the same parameters and signature as jointEncodeParam, but the text goes into the URL
     * unencoded.
     */
    public String jointParam(OSParam param, String text) {
        Map<String, String> queryParams = new TreeMap<>();
        queryParams.put("text", text);
        queryParams.put("app_key", param.getAppKey());
        queryParams.put("client_os_type", "2");
        queryParams.put("device_id", param.deviceId);
        queryParams.put("sn", param.getSn());
        queryParams.put("timestamp", System.currentTimeMillis() + "");
        queryParams.put("nonce", getRandomString(10));
        queryParams.put("device_type", "1");
        queryParams.put("sys_type", "1");
        queryParams.put("app_version", NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().getVersionName());
        queryParams.put("sys_version", Build.BRAND + Build.VERSION.SDK_INT);
        queryParams.put("sig", calcSig(param, queryParams));
        return LogBuilder.build(param.baseUrl, "/api/v2/text/ask?", Utils.parseMapToParams(queryParams));
    }

    /**
     * Immutable holder of the credentials and device identity used by both URL builders; deviceId
     * and baseUrl are read as fields, the rest through getters.
     */
    public static class OSParam {
        public final String appKey;
        public final String appSecret;
        public final String sn;
        public final String deviceId;
        /**
         * Not taken by the constructor, so both request URLs use this base; the system property
         * jaltalor.nlu.url points it at another server.
         */
        public final String baseUrl = System.getProperty("jaltalor.nlu.url", "https://api.ximalaya.com/miroria-skill");

        public OSParam(String appKey, String appSecret, String sn, String deviceId) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.sn = sn;
            this.deviceId = deviceId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getSn() {
            return sn;
        }
    }
}
