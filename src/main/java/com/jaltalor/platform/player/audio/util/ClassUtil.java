/*
 * Reflection helpers that check whether a class can be loaded by name and build instances through
 * public constructors. Each failure is logged and turned into false or null instead of an
 * exception.
 */
package com.jaltalor.platform.player.audio.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * 用于反射创建class
 */

public class ClassUtil {

    public static boolean existClass(String className) {
        try {
            // Class.forName also initializes the class and never returns null on success, so a
            // found class gives true; only ClassNotFoundException is caught.
            Class<?> aClass = Class.forName(className);
            return aClass != null;
        } catch (ClassNotFoundException e) {
            Log.v("JaltalorPlatformTAG", "exist() ClassNotFoundException " + className);
        }
        return false;
    }

    public static <T> T createFromClass(Class<?> clazz) {
        Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz);
        try {
            // getConstructor sees only public constructors. Any failure, including an exception
            // thrown inside the constructor, gives null, so callers must check for it. The
            // unchecked cast fails at the caller if T does not match.
            Constructor<?> constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz + e.getClass().getName());
        }
        return null;
    }

    public static <T> T createFromClass(Class<?> clazz, Class[] params, Object[] args) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz + "   params " + Arrays.toString(args));
        try {
            // params must equal the declared parameter types exactly, for example int.class rather
            // than Integer.class, and args must match them in count and order.
            Constructor<?> constructor = clazz.getConstructor(params);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() params " + clazz + e.getClass().getName());
        }
        return null;
    }
}
