/*
 * Decides whether the app runs on an emulator with two checks. The first reads system properties
 * through the hidden SystemProperties class via reflection, and the second inspects Build
 * constants. isEmulator tries the property check first and the Build check second. It treats any
 * exception as meaning "not an emulator".
 */
package com.ximalaya.ting.android.xmutil;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EmulatorUtil {
    /**
     * 判断手机是否为模拟器
     * @return true 为模拟器
     */
    public static boolean checkBuildIsEmulator() {
        // 获取手机属性build.prop，判断模拟器。
        if (Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.equalsIgnoreCase("sdk")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator"))
            return true;
        // The manufacturer and product checks are case-sensitive substring matches, unlike the
        // case-insensitive hardware and brand checks below.
        if (Build.MANUFACTURER.contains("Genymotion"))
            return true;
        if (Build.PRODUCT.contains("google_sdk"))
            return true;

        if (Build.HARDWARE.equalsIgnoreCase("goldfish")) {
            return true;
        }

        if (Build.BRAND.equalsIgnoreCase("generic")) {
            return true;
        }

        return false;
    }


    public static boolean isEmulator() {
        try {
            if (isSystemPropertyEmulator()) {
                return true;
            }
            if (checkBuildIsEmulator()) {
                return true;
            }

        } catch (Exception e) {
            // An exception from the property read lands here and skips the Build check, so the
            // result is false.
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 判断是否是模拟器
     * @return true 为模拟器
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static boolean isSystemPropertyEmulator() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // SystemProperties.get returns an empty string for an unset property, so an unset property
        // matches none of the tests below.
        String hardware = getSystemProperty("ro.hardware");
        if (hardware.contains("goldfish")) {
            return true;
        }
        String kernel_qemu = getSystemProperty("ro.kernel.qemu");
        // Only the exact value "1" counts as an emulator.
        if ("1".equals(kernel_qemu)) {
            return true;
        }
        String productModel = getSystemProperty("ro.product.model");
        if (productModel.equals("sdk")) {
            return true;
        }
        return false;
    }

    /**
     * 获取系统属性值
     * @param propName 属性名
     * @return 属性值
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static String getSystemProperty(String propName) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> mSystemPropertessClass;
        mSystemPropertessClass = Class.forName("android.os.SystemProperties");
        Method _getMethod = mSystemPropertessClass.getMethod("get", String.class);
        // get is static, so invoke ignores the receiver passed to it.
        return (String) _getMethod.invoke(mSystemPropertessClass, propName);
    }
}
