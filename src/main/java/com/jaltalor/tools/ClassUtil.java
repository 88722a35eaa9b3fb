/*
 * Builds objects by reflection from a Class or a class name, using the public constructor that
 * matches the given parameter types, and checks whether a class can be loaded. Every factory logs
 * a failure and returns null rather than throwing, so callers must null-check the result.
 */
package com.jaltalor.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import common.util.text.builder.LogBuilder;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * 类工具
 *
 */
public class ClassUtil {
    public static <T> T createFromClass(Class<?> clz) {
        LogBuilder.logDebug("ClassUtil createFromClass() ", clz, "JaltalorPlatformTAG");
        try {
            // getConstructor finds only public constructors, so a class whose no-argument
            // constructor is non-public or absent lands in the catch and yields null.
            Constructor<?> declaredConstructor = clz.getConstructor();
            declaredConstructor.setAccessible(true);
            // The cast to T is unchecked, so a wrong target type fails as a ClassCastException
            // where the caller uses the result, not here.
            return (T) declaredConstructor.newInstance();
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz + e.getClass().getName());
            return null;
        }
    }

    public static <T> T createFromClass(Class<?> clz, Class[] paramTypes, Object[] params) {
        Log.v("JaltalorPlatformTAG",
                LogBuilder.joinToBuilder("ClassUtil createFromClass() ", clz, "   params ").append(Arrays.toString(params)).toString());
        try {
            Constructor<?> declaredConstructor = clz.getConstructor(paramTypes);
            declaredConstructor.setAccessible(true);
            return (T) declaredConstructor.newInstance(params);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() params " + clz + e.getClass().getName());
            return null;
        }
    }

    public static <T> T createFromClass(String className) {
        // Empty type and argument arrays select the public no-argument constructor.
        return createFromClass(className, new Class[0], new Object[0]);
    }

    public static <T> T createFromClass(String className, Class[] paramTypes, Object[] params) {
        Log.v("JaltalorPlatformTAG",
                LogBuilder.joinToBuilder("ClassUtil createFromClass() ", className, "   params ").append(Arrays.toString(params)).toString());
        try {
            Constructor<?> declaredConstructor = Class.forName(className).getConstructor(paramTypes);
            declaredConstructor.setAccessible(true);
            return (T) declaredConstructor.newInstance(params);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG",
                    LogBuilder.concatToBuilder("ClassUtil createFromClass() params ", className).append(e.getClass().getName()).toString());
            return null;
        }
    }

    public static <T> T createFromClass(String className, Object... params) {
        // Parameter types are inferred from the arguments. Any Activity maps to Activity.class and
        // any other Context maps to Context.class, so an Activity subclass argument looks up a
        // constructor declared with Activity. Every other argument uses its exact runtime class,
        // so a constructor declared with a supertype or a primitive is not found. For example, an
        // Integer argument never matches an int parameter.
        Class[] paramTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            if (param instanceof Activity) {
                paramTypes[i] = Activity.class;
            } else if (param instanceof Context) {
                paramTypes[i] = Context.class;
            } else {
                paramTypes[i] = param.getClass();
            }
        }
        return createFromClass(className, paramTypes, params);
    }

    /**
     * 检查类是否存在
     *
     * @param name 类名称
     * @return true or false
     */
    public static boolean existClass(String name) {
        try {
            // forName initialises the class it loads, and only ClassNotFoundException is caught,
            // so other loading errors propagate.
            return Class.forName(name) != null;
        } catch (ClassNotFoundException e) {
            Log.v("JaltalorPlatformTAG", "exist() ClassNotFoundException " + name);
            return false;
        }
    }
}
