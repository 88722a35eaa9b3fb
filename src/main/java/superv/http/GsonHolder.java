/*
 * Two shared Gson instances: gsonWithNulls writes null fields as JSON null, while gson leaves them
 * out.
 */
package superv.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @brief JSON构建器
 */
public class GsonHolder {
    public static final Gson gsonWithNulls;
    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        gsonWithNulls = builder.create();

        gson = new GsonBuilder().create();

    }
}
