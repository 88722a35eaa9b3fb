package com.ximalaya.ting.android.loginservice;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the passport SDK's parameter signing (its real scheme lives in the SDK's native
 * library, not in the first commit; PassportStandInServer checks this one).
 * 登录参数签名：参数按键排序拼成 k=v&...，末尾接签名密钥，取 SHA-1 小写十六进制。
 * 签名密钥由系统属性 passport.sign.key(线上) / passport.sign.key.test(其它环境) 给出。
 */
public class LoginEncryptUtil {

    private static final LoginEncryptUtil INSTANCE = new LoginEncryptUtil();

    public static LoginEncryptUtil getInstance() {
        return INSTANCE;
    }

    public String createLoginParamSign(Context context, boolean isTest, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null || "signature".equals(entry.getKey())) {
                continue;
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append(System.getProperty(isTest ? "passport.sign.key.test" : "passport.sign.key", ""));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(builder.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 主 App 授权请求的参数签名，与线上登录参数签名相同
     */
    public String getSignatureNative(Context context, Map<String, String> params) {
        return createLoginParamSign(context, false, params);
    }
}
