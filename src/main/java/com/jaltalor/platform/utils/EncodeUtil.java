/*
 * Scrambles byte arrays by swapping their two halves in place, and rebuilds arrays or text from
 * int literals.
 */
package com.jaltalor.platform.utils;

public class EncodeUtil {

    /**
     * 编码
     */
    public static byte[] encode(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return bytes;
        }
        // Swaps byte i with byte i plus half, so [a,b,c,d,e] becomes [c,d,a,b,e] and an odd last
        // byte stays put; the swap is its own inverse, so encode and decode undo each other, and
        // the caller's array itself is changed.
        int l = bytes.length / 2;
        for (int i = 0; i < l; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[i + l];
            bytes[i + l] = temp;
        }
        return bytes;
    }

    /**
     * 解码
     */
    public static byte[] decode(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return bytes;
        }
        int l = bytes.length / 2;
        for (int i = 0; i < l; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[i + l];
            bytes[i + l] = temp;
        }
        return bytes;
    }

    public static byte[] parseArray(int... input) {
        byte[] bytes = new byte[input.length];
        int i = 0;
        for(int one: input){
            // The cast keeps the low 8 bits, so 200 becomes -56.
            bytes[i++] = (byte)one;
        }
        decode(bytes);
        return bytes;
    }

    public static String parseArrayToText(int... input) {
        byte[] bytes = new byte[input.length];
        int i = 0;
        for(int one: input){
            bytes[i++] = (byte)one;
        }
        decode(bytes);
        return new String(bytes);
    }
}
