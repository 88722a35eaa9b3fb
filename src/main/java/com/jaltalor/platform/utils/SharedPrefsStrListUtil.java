package com.jaltalor.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of strings in SharedPreferences: the size under key, each item under key_index.
 */
public class SharedPrefsStrListUtil {
    private static final String PREFS_NAME = "jaltalor_str_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static List<String> getStrListValue(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        int size = prefs.getInt(key, 0);
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String value = prefs.getString(key + "_" + i, null);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    public static void putStrListValue(Context context, String key, List<String> list) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        int oldSize = prefs.getInt(key, 0);
        for (int i = 0; i < oldSize; i++) {
            editor.remove(key + "_" + i);
        }
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        editor.putInt(key, size);
        editor.apply();
    }
}
