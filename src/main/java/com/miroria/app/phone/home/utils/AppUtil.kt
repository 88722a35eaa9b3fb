/*
 * Reads a string value from the app's manifest meta-data by key.
 */
package com.miroria.app.phone.home.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

object AppUtil {
    fun getAppMetaData(context: Context?, key: String?): String? {
        var resultData: String? = null
        // A null context or a null or empty key returns null without querying PackageManager.
        if (context == null || TextUtils.isEmpty(key)) {
            return null
        }
        try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    // Bundle.getString returns null when the key is missing or its value is not a
                    // String.
                    resultData = applicationInfo.metaData.getString(key)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup is logged, and the method returns null.
            e.printStackTrace()
        }
        return resultData
    }
}
