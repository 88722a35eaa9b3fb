/*
 * Holds two shared Gson instances; toJson uses the default one, which omits null fields, while the
 * other writes nulls out.
 */
package net.beldelix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    public static final Gson gsonSerializeNulls = (new GsonBuilder()).serializeNulls().create();
    public static final Gson gson = (new GsonBuilder()).create();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
