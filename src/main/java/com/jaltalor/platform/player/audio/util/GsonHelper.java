/*
 * Wraps one shared Gson for turning objects into JSON and back, logging failures in developer mode
 * and returning null instead of throwing. That Gson carries a custom Bundle mapping. A Bundle may
 * hold a companion string under DTYPE_PREFIX plus a key that names the key's type. The serializer
 * and deserializer both read this marker to choose the typed put or get, because JSON alone does
 * not separate int, long and boolean from text. Marker entries themselves travel as plain strings.
 */
package com.jaltalor.platform.player.audio.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GsonHelper:Json 解析工具类
 */
public class GsonHelper {

    /**
     * For a key "count", its marker key is "__DTYPE__count" and its value is "int", "long" or
     * "boolean".
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";
    /**
     * Built by getGson on first use and reused for every later call.
     */
    public static Gson gsonInstance;

    /**
     * 对象解析，具体到单对象
     *
     * @param json     json字符串
     * @param classOfT 對象
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            // Gson returns null for a null or empty string without throwing, so null here does not
            // always mean a parse error.
            t = getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            // Only the first 100 characters of the input are logged, together with the target
            // class and the error message.
            Logger.w("GsonHelper", "fromJson()", trimJsonText(json), classOfT, e.getMessage());
        }
        return t;
    }

    /**
     * 对象解析，具体到单对象集合
     *
     * @param json     json字符串
     * @param classOfT 對象
     * @return json对象的集合
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> classOfT) {
        List<T> array = null;
        try {
            array = new ArrayList<>();
            // Throws, and so returns null, when the top-level value is not an array.
            JsonArray asJsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : asJsonArray) {
                // Each element is parsed on its own; one bad element discards the whole list
                // rather than giving a partial one.
                T t = getGson().fromJson(jsonElement, classOfT);
                array.add(t);
            }
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonArray()", trimJsonText(json), classOfT, e.getMessage());
            return null;
        }
        return array;
    }

    /**
     * 对象解析，具体到单对象
     *
     * @param json json字符串
     * @param type 对象
     * @return 具体对象
     */
    public static <T> T fromJsonObject(String json, Class<T> type) {
        T model = null;
        try {
            // Unlike fromJson, this requires a top-level object; an array, a primitive or the
            // literal null makes getAsJsonObject throw, which gives null.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            model = getGson().fromJson(jsonObject, type);
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonObject()", trimJsonText(json), type, e.getMessage());
        }
        return model;
    }

    public static Gson getGson() {
        if (gsonInstance != null) {
            return gsonInstance;
        }
        GsonBuilder builder = new GsonBuilder();
        // Each adapter handles one direction, so toJson uses the serializer and fromJson uses the
        // deserializer for Bundle.
        builder.registerTypeAdapter(Bundle.class, new BundleJsonSerializer());
        builder.registerTypeAdapter(Bundle.class, new BundleJsonDeserializer());
        gsonInstance = builder.create();
        return gsonInstance;
    }

    /**
     * 獲取类对应的Json字符串
     *
     * @param model 对象
     * @return Json字符串
     */
    public static String toJson(Object model) {
        String rs = null;
        try {
            // A null model gives the text "null", not null.
            rs = getGson().toJson(model);
        } catch (Exception e) {
            Logger.w("GsonHelper", "toJson()", model, e.getMessage());
        }
        return rs;
    }

    public static Object trimJsonText(String json) {
        if (json == null) {
            return "json is Null!!!";
        }
        // A 250-character string becomes its first 100 characters; shorter strings are returned
        // unchanged.
        return json.length() < 100 ? json : json.substring(0, Math.min(json.length(), 100));
    }

    public static class BundleJsonDeserializer implements JsonDeserializer<Bundle> {

        @Override
        public Bundle deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // Throws if the element is not a JSON object; the fromJson helpers above catch that
            // and return null.
            JsonObject bundleObj = jsonElement.getAsJsonObject();

            Bundle bundle = new Bundle();
            Set<Map.Entry<String, JsonElement>> entrySet = bundleObj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                String key = entry.getKey();
                if (!key.startsWith(DTYPE_PREFIX)) {
                    // A data key with no marker entry is read as a string.
                    JsonElement marker = bundleObj.get(DTYPE_PREFIX + key);
                    String dataType = marker == null ? null : marker.getAsString();
                    if ("int".equals(dataType)) {
                        bundle.putInt(key, bundleObj.get(key).getAsInt());
                    } else if ("long".equals(dataType)) {
                        bundle.putLong(key, bundleObj.get(key).getAsLong());
                    } else if ("boolean".equals(dataType)) {
                        bundle.putBoolean(key, bundleObj.get(key).getAsBoolean());
                    } else {
                        // A JSON object or null value under a key without a marker makes
                        // getAsString throw.
                        bundle.putString(key, bundleObj.get(key).getAsString());
                    }
                } else {
                    // The marker entry is copied as a string, so serializing the Bundle again
                    // writes it out again.
                    bundle.putString(key, bundleObj.get(key).getAsString());
                }
            }
            return bundle;
        }
    }

    public static class BundleJsonSerializer implements JsonSerializer<Bundle> {

        @Override
        public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject ret = new JsonObject();

            Set<String> keySet = src.keySet();
            for (String key : keySet) {
                if (!key.startsWith(DTYPE_PREFIX)) {
                    // A Bundle holding putInt("count", 3) and putString("__DTYPE__count", "int")
                    // yields {"count":3,"__DTYPE__count":"int"}.
                    String type = src.getString(DTYPE_PREFIX + key);
                    if ("int".equals(type)) {
                        ret.addProperty(key, src.getInt(key));
                    } else if ("long".equals(type)) {
                        ret.addProperty(key, src.getLong(key));
                    } else if ("boolean".equals(type)) {
                        ret.addProperty(key, src.getBoolean(key));
                    } else {
                        // Bundle.getString yields null for a value that is not a String, so any
                        // non-string value needs its marker entry to keep its value.
                        ret.addProperty(key, src.getString(key));
                    }
                } else {
                    ret.addProperty(key, src.getString(key));
                }
            }
            return ret;
        }
    }
}
