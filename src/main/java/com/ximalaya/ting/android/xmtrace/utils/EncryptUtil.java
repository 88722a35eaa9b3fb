package com.ximalaya.ting.android.xmtrace.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 埋点数据和配置文件的编码：AES/CTR，密钥为给定 key 的 MD5（16 字节），IV 全零。
 * CTR 不改变长度，所以下载的配置可以在原数组上解码；加密和解码是同一变换。
 * key 由调用方给出（配置），为空时数据不做编码。
 */
public class EncryptUtil {

    /**
     * 加密上传内容（UTF-8）；失败时返回 null
     */
    public static byte[] encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return transform(bytes, key) ? bytes : null;
    }

    /**
     * 在原数组上解码配置内容
     */
    public static void decode(byte[] bytes, String key) {
        transform(bytes, key);
    }

    private static boolean transform(byte[] bytes, String key) {
        if (bytes == null) {
            return false;
        }
        if (key == null || key.length() == 0) {
            return true;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
            cipher.doFinal(bytes, 0, bytes.length, bytes, 0);
            return true;
        } catch (Exception e) {
            XMLog.e("EncryptUtil", "transform fail: " + e.getMessage());
            return false;
        }
    }
}
