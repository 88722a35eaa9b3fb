package com.miroria.app.phone.home.utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA1工具类
 */
public class HmacSHA1Util {

    public static String getSin(String rawData)// rawData 为参数串， key 为应用秘钥， sign为通过SHA1md5加密后的签名串
            throws InvalidKeyException, NoSuchAlgorithmException {
        // 构造口令
        String key = "";
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        // 获取 HmacSHA1 算法的 Mac 实例
        Mac mac = Mac.getInstance("HmacSHA1");
        // 用密钥初始化 Mac
        mac.init(signingKey);

        // getBytes uses the platform default charset, so non-ASCII input can give different
        // signatures under different charsets.
        byte[] rawHmac = mac.doFinal(rawData.getBytes());
        // 对 HMAC 结果再做 md5 摘要
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(rawHmac);
        byte[] md5Digest = md5.digest();

        // 字节序转字符串
        StringBuilder result = new StringBuilder();
        for (byte b : md5Digest) {
            // Each byte is masked to 0-255 and padded to two hex digits, so 0x0A gives "0a" and
            // the result is always 32 characters.
            String tmp = Integer.toHexString(b & 0xFF);
            if (tmp.length() == 1) {
                result.append('0');
            }
            result.append(tmp);
        }
        return result.toString();
    }
}
