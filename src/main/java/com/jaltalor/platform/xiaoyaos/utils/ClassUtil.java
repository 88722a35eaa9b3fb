/*
 * Creates instances and checks whether a class exists by reflection, returning null or false
 * instead of throwing when lookup or construction fails.
 */
package com.jaltalor.platform.xiaoyaos.utils;

import android.util.Log;

import common.util.text.builder.LogBuilder;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * 类工具类
 */
public class ClassUtil {
    private static final String TAG = "JaltalorPlatformTAG";

    /**
     * 无参数创建类实例
     */
    public static <T> T createFromClass(Class<?> clazz) {
        LogBuilder.d("ClassUtil createFromClass() ", clazz, TAG);
        try {
            // getConstructor finds only public constructors, so a class without a public no-arg
            // constructor ends in the catch and yields null; the exception is logged only by its
            // class name.
            Constructor<?> constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Log.d(TAG, "ClassUtil createFromClass() " + clazz + e.getClass().getName());
        }
        return null;
    }

    /**
     * 有参数创建类实例
     */
    public static <T> T createFromClass(Class<?> clazz, Class[] parameterTypes, Object[] parameters) {
        Log.v(TAG, "ClassUtil createFromClass() " + clazz + "   params " + Arrays.toString(parameters));
        try {
            // parameterTypes must match a public constructor exactly; a mismatch, or parameters
            // the constructor rejects, gives null.
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(parameters);
        } catch (Exception e) {
            Log.d(TAG, "ClassUtil createFromClass() params " + clazz + e.getClass().getName());
        }
        return null;
    }

    /**
     * 类是否存在
     *
     * @param className 类名
     */
    public static boolean existClass(String className) {
        try {
            // Class.forName also initializes the class when found; a missing class is logged and
            // reported as false.
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            Log.v(TAG, "exist() ClassNotFoundException " + className);
        }
        return false;
    }

}
