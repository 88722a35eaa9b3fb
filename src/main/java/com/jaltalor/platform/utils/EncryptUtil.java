package com.jaltalor.platform.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a JSON request parameter for the platform API: the UTF-8 bytes as URL-safe Base64 on
 * one line.
 */
public class EncryptUtil {

    public static String encoder(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
