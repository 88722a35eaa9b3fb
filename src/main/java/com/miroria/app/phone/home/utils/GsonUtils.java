package com.miroria.app.phone.home.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * gson leaves out null fields when writing, and gsonWithNulls writes them. Gson instances are
     * thread-safe, so both are shared.
     */
    public static final Gson gson = new GsonBuilder().create();
    public static final com.google.gson.Gson gsonWithNulls;

    static {
        gsonWithNulls = new GsonBuilder().serializeNulls().create();
    }

    public GsonUtils() {
        // Throwing here means the class is used only through its static members.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getAssetsJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line breaks, so lines are joined directly. On IOException, the
                // text read so far is returned.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    public static <T> T fromJson(String json, Type type) {
        // serializeNulls affects only output, so parsing gives the same result with either
        // instance.
        return gsonWithNulls.fromJson(json, type);
    }

    public static <T> T fromJson(JsonObject json, Type type) {
        return gsonWithNulls.fromJson(json, type);
    }

    public static <T> T fromJson(Reader json, Type type) {
        return gsonWithNulls.fromJson(json, type);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return gsonWithNulls.fromJson(json, classOfT);
    }

    public static Gson getGson() {
        return getGson(true);
    }

    public static Gson getGson(boolean serializeNulls) {
        final Gson gson;
        if (serializeNulls) {
            gson = gsonWithNulls;
        } else {
            gson = GsonUtils.gson;
        }
        return gson;
    }

    public static String toJson(Object object) {
        // By default nulls are written, so a null field name comes out as "name":null.
        return toJson(object, true);
    }

    public static String toJson(Object object, boolean serializeNulls) {
        final Gson gson;
        if (serializeNulls) {
            gson = gsonWithNulls;
        } else {
            gson = GsonUtils.gson;
        }
        return gson.toJson(object);
    }
}
