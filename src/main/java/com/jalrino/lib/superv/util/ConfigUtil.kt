/*
 * Loads a JSON text file from the app's assets and parses it into CCOSParams with the shared Gson
 * instance. getCCOSParams feeds getConfigParams' text to the parser and turns any exception into a
 * null result.
 */
package com.jalrino.lib.superv.util

import android.content.Context
import com.jalrino.lib.superv.bean.CCOSParams
import net.beldelix.GsonHolder as JsonUtils
import java.io.IOException
import java.io.InputStream

object ConfigUtil {

    fun getCCOSParams(context: Context): CCOSParams? {
        try {
            val configParams = getConfigParams(context, "config/ccos_params.json")
            return JsonUtils.gson.fromJson(configParams, CCOSParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun getConfigParams(context: Context, fileName: String): String {
        val assetManager = context.resources.assets
        try {
            val open: InputStream = assetManager.open(fileName)
            // The buffer is sized by available() and filled by a single read call, then decoded
            // with the default charset.
            val size: Int = open.available()
            val buffer = ByteArray(size)
            open.read(buffer)
            open.close()
            return String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // On an IOException the caller gets an empty string rather than null.
        return ""
    }

}
