package common.util.text.builder;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The one string-concatenation helper behind the log and URL texts of every package: each call joins its
 * parts in order, as a StringBuilder to append to, or as the finished String.
 */
public final class LogBuilder {

    private LogBuilder() {
    }

    private static StringBuilder join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder start(Object... parts) {
        return join(parts);
    }

    public static StringBuilder startWith(Object first, Object second) {
        return join(first, second);
    }

    public static StringBuilder create(String text) {
        return join(text);
    }

    public static StringBuilder text(String text) {
        return join(text);
    }

    public static StringBuilder newBuilder(String text) {
        return join(text);
    }

    /** The text to which the caller appends what it reads from the throwable. */
    public static StringBuilder prefixed(Throwable throwable, String text) {
        return join(text);
    }

    public static StringBuilder joinToBuilder(Object first, Object second, Object third) {
        return join(first, second, third);
    }

    public static StringBuilder concatToBuilder(Object first, Object second) {
        return join(first, second);
    }

    public static String build(Object... parts) {
        return join(parts).toString();
    }

    public static String concat(Object... parts) {
        return join(parts).toString();
    }

    public static String buildUrl(String url, String params) {
        return join(url, params).toString();
    }

    public static String buildParams(String url, String query) {
        return join(url, query).toString();
    }

    public static String format(Object first, Object second) {
        return join(first, second).toString();
    }

    public static void d(String text, Object value, String tag) {
        Log.d(tag, join(text, value).toString());
    }

    public static void logDebug(String text, Object value, String tag) {
        Log.d(tag, join(text, value).toString());
    }

    public static Map<String, String> newMap(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
