/*
 * Supplies the SDK credentials (app key, secret, SN) and the package id reported for the app. Each
 * getter returns the value set in code, or else reads it from manifest meta-data and caches it,
 * and throws PropertiesException when both are empty. One shared instance comes from getInstance
 * and keeps the application context.
 */
package com.jaltalor.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.exception.PropertiesException;

public class Properties {
    /**
     * This instance is created on the first getInstance call, and later context arguments are
     * ignored.
     */
    public static Properties mInstance;
    public final Context context;/*上下文*/
    public String appKey;/*AppKey*/
    public String secret;/*Secret*/
    public String sn;/*SN*/
    /**
     * The two package patterns for test builds are compared in mRealAppPackId.
     */
    public final String testPackagePrefix = EncodeUtil.parseArrayToText(46,115,100,107,46,116,101,115,116,99,111,109,46,102,109,120,111,115);
    public final String testPackagePrefix2 = EncodeUtil.parseArrayToText(100,109,65,73,68,101,98,117,103,80,
            114,111,106,101,99,116,99,111,109,46,102,109,120,111,115,46,97,112,112,46,120,121);

    /**
     * Opens the private preferences file "<package>_preferences" through the static application
     * context.
     */
    public static SharedPreferences getPreferences(){
        Context context = AppInstance.sApplication;
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public Properties(Context context) {
        // Keeps the application context so the shared instance does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static Properties getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Properties(context);
        }
        return mInstance;
    }

    /**
     * 注入AppSecret
     *
     * @return AppSecret
     */
    private String mAppSecret() {
        if (TextUtils.isEmpty(secret)) {
            // Meta-data found here is cached in the field, so the lookup runs only while the field
            // is empty.
            secret = CommonUtils.getAppMetaData(context, "JALTALOR_APP_SECRET");
        }
        if (TextUtils.isEmpty(secret)) {
            throw new PropertiesException("Secret is Empty!!!");
        }
        return secret;
    }

    /**
     * 注入AppKey
     *
     * @return AppKey
     */
    private final String mJaltalorAppKey() {
        // Same lookup order as the secret: the set value, then JALTALOR_APP_KEY meta-data, otherwise
        // it throws.
        if (TextUtils.isEmpty(appKey)) {
            appKey = CommonUtils.getAppMetaData(context, "JALTALOR_APP_KEY");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new PropertiesException("AppKey is Empty!!!");
        }
        return appKey;
    }

    /**
     * 注入SN
     *
     * @return SN
     */
    private final String mJaltalorSN() {
        // Same lookup order: the set value, then JALTALOR_SN meta-data, otherwise it throws.
        if (TextUtils.isEmpty(sn)) {
            sn = CommonUtils.getAppMetaData(context, "JALTALOR_SN");
        }
        if (TextUtils.isEmpty(sn)) {
            throw new PropertiesException("SN is Empty!!!");
        }
        return sn;
    }

    /**
     * 获取真正的包名
     *
     * @return 包名
     */
    private final String mRealAppPackId() {
        String appPackId = context.getPackageName();
        // Test packages (prefix match or exact second name) report JALTALOR_PACKAGE_NAME from
        // meta-data when present; otherwise the actual package name is returned.
        if (appPackId.startsWith(testPackagePrefix)||appPackId.equals(testPackagePrefix2)){
            String realAppPackId = CommonUtils.getAppMetaData(context, "JALTALOR_PACKAGE_NAME");
            // Only null is rejected, so an empty meta-data value would be returned as is.
            if (realAppPackId!=null) return realAppPackId;
        }
        return appPackId;
    }

    public String getAppSecret(){
        return this.mAppSecret();
    }

    public String getJaltalorAppKey(){
        return this.mJaltalorAppKey();
    }

    public String getJaltalorSN(){
        return this.mJaltalorSN();
    }

    public String getRealAppPackId(){
        return this.mRealAppPackId();
    }

    /**
     * Values set here take precedence, and null or empty ones let each getter fall back to
     * meta-data.
     */
    public void setProperties(String appKey, String appSecret,String sn) {
        this.appKey = appKey;
        this.secret = appSecret;
        this.sn = sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
