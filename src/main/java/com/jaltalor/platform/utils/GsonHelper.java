/*
 * Wraps one shared Gson instance in helpers that return null instead of throwing, and adds
 * adapters that turn Android Bundles into JSON objects and back. The Bundle adapters keep int,
 * long and boolean types by pairing each value with a sibling entry. That entry's key is
 * DTYPE_PREFIX plus the value's key, and its text names the type; values without one travel as
 * strings. Failures are logged with at most the first 100 characters of the input.
 */
package com.jaltalor.platform.utils;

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

public class GsonHelper {
    public static final String DTYPE_PREFIX = "__DTYPE__";
    public static Gson gsonInstance;

    /**
     * Built on the first call and reused afterwards, with both Bundle adapters registered.
     */
    public static Gson getGson() {
        if (gsonInstance != null) {
            return gsonInstance;
        } else {
            GsonBuilder sBuilder = new GsonBuilder();
            sBuilder.registerTypeAdapter(Bundle.class, new BundleJsonSerializer());
            sBuilder.registerTypeAdapter(Bundle.class, new BundleJsonDeserializer());
            gsonInstance = sBuilder.create();
            return gsonInstance;
        }
    }

    public static <T> List<T> fromJsonArray(String jsonText, Class<T> clazz) {
        List<T> itemList = null;
        try {
            itemList = new ArrayList<T>();
            JsonParser parser = new JsonParser();
            // Any failure, including a non-array top level or one bad element, drops the partial
            // list and returns null; an empty array gives an empty list.
            JsonArray Jarray = parser.parse(jsonText).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                T item = getGson().fromJson(obj, clazz);
                itemList.add(item);
            }
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonArray()", trimJsonText(jsonText), clazz, e.getMessage());
            itemList = null;
        }
        return itemList;
    }

    public static <T> T fromJsonObject(String jsonText, Class<T> clazz) {
        T item = null;
        try {
            JsonParser parser = new JsonParser();
            // Requires a JSON object at the top level; an array or primitive makes this return
            // null.
            JsonObject Jobject = parser.parse(jsonText).getAsJsonObject();
            item = getGson().fromJson(Jobject, clazz);
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonObject()", trimJsonText(jsonText), clazz, e.getMessage());
            item = null;
        }
        return item;
    }


    public static <T> T fromJson(String jsonText, Class<T> clazz) {
        T item = null;
        try {
            item = getGson().fromJson(jsonText, clazz);
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJson()", trimJsonText(jsonText), clazz, e.getMessage());
            item = null;
        }
        return item;
    }

    public static String toJson(Object obj) {
        String json = null;
        try {
            json = getGson().toJson(obj);
        } catch (Exception e) {
            Logger.w("GsonHelper", "toJson()", obj, e.getMessage());
            json = null;
        }
        return json;
    }

    public static Object trimJsonText(String jsonText) {
        if (jsonText == null) {
            return "json is Null!!!";
        }
        // Example: a 250-character text is cut to its first 100 characters; shorter text is
        // returned whole, and null gets a placeholder message.
        if (jsonText.length() < 100) {
            return jsonText;
        } else {
            return jsonText.substring(0, Math.min(jsonText.length(), 100));
        }
    }

    public static class BundleJsonSerializer implements JsonSerializer<Bundle> {
        @Override
        public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonObject jsonObject = new JsonObject();
            // Tag entries are also written out as plain strings, so the deserializer can restore
            // the types; e.g. count 5 with __DTYPE__count int becomes
            // {"count":5,"__DTYPE__count":"int"}.
            for (String key : src.keySet()) {
                if (!key.startsWith(DTYPE_PREFIX)) {
                    String dataType = src.getString(DTYPE_PREFIX + key);
                    if ("int".equals(dataType)) {
                        jsonObject.addProperty(key, src.getInt(key));
                    } else if ("long".equals(dataType)) {
                        jsonObject.addProperty(key, src.getLong(key));
                    } else if ("boolean".equals(dataType)) {
                        jsonObject.addProperty(key, src.getBoolean(key));
                    } else {
                        // A value without a type tag is read with getString, so a non-String value
                        // taken this way comes back as null.
                        jsonObject.addProperty(key, src.getString(key));
                    }
                } else {
                    jsonObject.addProperty(key, src.getString(key));
                }
            }
            return jsonObject;
        }
    }

    public static class BundleJsonDeserializer implements JsonDeserializer<Bundle> {
        @Override
        public Bundle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final JsonObject jsonObject = json.getAsJsonObject();

            final Bundle sBundle = new Bundle();

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                JsonElement element = entry.getValue();
                if (!key.startsWith(DTYPE_PREFIX)) {
                    // 没有类型标记的值按字符串处理
                    JsonElement typeElement = jsonObject.get(DTYPE_PREFIX + key);
                    // The tag is looked up in the same JSON object, so key order does not matter;
                    // a tag naming any other type falls to the string branch.
                    String dataType = typeElement != null ? typeElement.getAsString() : null;
                    if ("int".equals(dataType)) {
                        // getAsInt on a non-numeric value throws, and the exception reaches Gson's
                        // caller, which the fromJson helpers here turn into null.
                        sBundle.putInt(key, element.getAsInt());
                    } else if ("long".equals(dataType)) {
                        sBundle.putLong(key, element.getAsLong());
                    } else if ("boolean".equals(dataType)) {
                        sBundle.putBoolean(key, element.getAsBoolean());
                    } else {
                        sBundle.putString(key, element.getAsString());
                    }
                } else {
                    sBundle.putString(key, element.getAsString());
                }
            }
            return sBundle;
        }
    }
}
