package com.ximalaya.ting.android.xmtrace.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 埋点数据和配置文件的编码：AES/CTR，密钥为给定 key 的 MD5（16 字节）。
 * 上传内容每次用随机 IV，IV（16 字节）放在密文前面；配置文件的 IV 全零。
 * CTR 不改变长度，所以下载的配置可以在原数组上解码。
 * key 由调用方给出（配置），为空时数据不做编码。
 */
public class EncryptUtil {

    /**
     * 加密上传内容（UTF-8），返回 IV + 密文；key 为空时返回原文；失败时返回 null
     */
    public static byte[] encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (key == null || key.length() == 0) {
            return bytes;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] out = Arrays.copyOf(iv, iv.length + bytes.length);
        System.arraycopy(bytes, 0, out, iv.length, bytes.length);
        return transform(out, iv.length, key, iv) ? out : null;
    }

    /**
     * 在原数组上解码配置内容
     */
    public static void decode(byte[] bytes, String key) {
        transform(bytes, 0, key, new byte[16]);
    }

    private static boolean transform(byte[] bytes, int offset, String key, byte[] iv) {
        if (bytes == null) {
            return false;
        }
        if (key == null || key.length() == 0) {
            return true;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            cipher.doFinal(bytes, offset, bytes.length - offset, bytes, offset);
            return true;
        } catch (Exception e) {
            XMLog.e("EncryptUtil", "transform fail: " + e.getMessage());
            return false;
        }
    }
}
