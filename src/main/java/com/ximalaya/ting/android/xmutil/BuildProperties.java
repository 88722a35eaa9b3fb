package com.ximalaya.ting.android.xmutil;

import java.lang.reflect.Method;

/**
 * Reads system properties (build.prop) through android.os.SystemProperties.
 */
public class BuildProperties {

    /**
     * Returns defaultValue when the property is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
