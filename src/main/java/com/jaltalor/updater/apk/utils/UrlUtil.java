package com.jaltalor.updater.apk.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 版本检查接口地址。服务地址取自设置 jaltalor.updater.url（系统属性），未设置时检查失败。
 */
public class UrlUtil {
    public static final String URL_PROPERTY = "jaltalor.updater.url";

    public static String CHANNEL;
    public static String EQU_TYPE;
    public static String deviceId;
    public static String userId;
    public static boolean userVip;

    /**
     * @param identifyName 应用标识
     * @param userTrigger  是否用户手动检查
     */
    public static String getUrl(Context context, String identifyName, boolean userTrigger) {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return null;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon()
                .appendQueryParameter("identifyName", identifyName)
                .appendQueryParameter("packageName", context.getPackageName())
                .appendQueryParameter("versionCode", String.valueOf(AppInfoUtil.getAppVersionCode(context)))
                .appendQueryParameter("userTrigger", String.valueOf(userTrigger))
                .appendQueryParameter("userVip", String.valueOf(userVip));
        if (CHANNEL != null) builder.appendQueryParameter("channel", CHANNEL);
        if (EQU_TYPE != null) builder.appendQueryParameter("equType", EQU_TYPE);
        if (deviceId != null) builder.appendQueryParameter("deviceId", deviceId);
        if (userId != null) builder.appendQueryParameter("userId", userId);
        return builder.build().toString();
    }
}
