/*
 * Computes MD5 digests as 32 lowercase hex characters; any exception is printed and yields null.
 */
package com.jaltalor.platform.login.fast;

import java.security.MessageDigest;

public class MD5Util {

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String md5OfString(String text) {
        String string = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across devices; a null text throws inside the try and returns null.
            string = md5OfBytes(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 计算字节数组的MD5值，返回小写十六进制字符串
     *
     * @param resource
     * @return
     */
    public static String md5OfBytes(byte[] resource) {
        String string = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            // 使用输入的字节数组更新摘要
            msgDigest.update(resource);
            // 一系列的字节，标准哈希 output
            byte[] bytes = msgDigest.digest();
            // The 16 digest bytes become two hex characters each, giving 32 in total.
            char[] chars = new char[32];
            int k = 0;
            // 将16个字节逐个转换成16进制形式
            for (int i = 0; i < 16; i++) {
                byte b = bytes[i];
                // High nibble first: byte 0xA3 gives 'a' then '3'. The shift sign-extends a
                // negative byte, but & 0xf keeps only the four bits needed.
                chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[b & 0xf];
            }
            // 返回表示十六进制的数据
            string = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static void printSampleMd5() {
        System.out.println(md5OfString("c"));
    }
}
