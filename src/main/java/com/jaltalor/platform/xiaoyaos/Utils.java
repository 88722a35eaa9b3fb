/*
 * Small static helpers used across the NLU code: null-or-empty checks, query-string building,
 * lenient number parsing, reflective construction and JSON parsing. The parsing and construction
 * helpers return a default or null on bad input instead of throwing.
 */
package com.jaltalor.platform.xiaoyaos;

import android.util.Log;

import com.jaltalor.platform.xiaoyaos.utils.Logger;
import com.google.gson.Gson;

import common.util.text.builder.LogBuilder;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Map;

public class Utils {

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Joins entries as key=value pairs in the map's iteration order; for example, {a=1, b=2}
     * builds "a=1&b=2&" and the trailing & is cut to give "a=1&b=2". An empty map gives an empty
     * string.
     */
    public static String parseMapToParams(Map<String, String> mapValue) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : mapValue.keySet()) {
            stringBuilder.append(key)
                    .append("=")
                    .append(mapValue.get(key))
                    .append("&");
        }
        // 去掉末尾的 "&"
        if (stringBuilder.length() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * For example, "42" gives 42, while null, "" or "4.2" give defValue.
     */
    public static long getSafeLong(String playId, long defValue) {
        if (playId == null) {
            return defValue;
        }
        try {
            return Long.valueOf(playId);
        } catch (NumberFormatException ignored) {
        }
        return defValue;
    }

    /**
     * Needs a public no-argument constructor, since getConstructor finds only public ones; any
     * failure is logged and yields null, which NluDispatcher.dispatch skips.
     */
    public static <T> T createFromClass(Class<?> clazz) {
        LogBuilder.d("ClassUtil createFromClass() ", clazz, "JaltalorPlatformTAG");
        try {
            Constructor<?> constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Log.w("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz, e);
            return null;
        }
    }

    /**
     * Any parse failure is logged and returns null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Logger.d("GsonHelper", "", e);
            return null;
        }
    }
}
