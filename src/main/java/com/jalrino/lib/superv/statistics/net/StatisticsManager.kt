/*
 * Sends one usage report for the library: statistics() first stores the caller's context and
 * library identity in the singleton's lateinit fields, then builds a flat JSON map around a
 * persisted device UUID and posts it through StatisticsRepository. Reading those fields before
 * they are assigned throws, and both success and failure go only to logging consumers.
 */
package com.jalrino.lib.superv.statistics.net

import android.content.Context
import okhttp3.MediaType
import okhttp3.RequestBody
import superv.repository.LogFailConsumer
import superv.repository.LogSuccessConsumer
import sdk.superv.lib.core.stats.net.api.StatisticsRepository
import net.beldelix.GsonHolder as GsonUtils
import app.network.signing.SchedulerTransformer as IoMainTransformer
import com.jalrino.lib.superv.util.Logger
import net.beldelix.UuidUtil

object StatisticsManager {
    internal lateinit var context: Context
    internal lateinit var version: String
    internal lateinit var libName: String
    internal lateinit var libAppKey: String
    internal lateinit var libAppSecret: String

    fun statistics(context: Context, libVersion: String, libName: String, libAppKey: String, libAppSecret: String) {
        this.context = context
        this.version = libVersion
        this.libName = libName
        this.libAppKey = libAppKey
        this.libAppSecret = libAppSecret

        Logger.d("SuperVRepository", "saveAppStatistics() called SuperV-统计")
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are put
        // below.
        val requestDataMap = LinkedHashMap<String, String>()
        if (this.context != null) {
            // Reuse the stored UUID, or generate and store a new one
            val appUUID = if (UuidUtil.getInstance(this.context).getUuid().isNotEmpty()) {
                UuidUtil.getInstance(this.context).getUuid()
            } else {
                val uuid = UuidUtil.generateUuid()
                UuidUtil.getInstance(this.context).saveUuid(uuid)
                uuid
            }

            requestDataMap["appUUID"] = appUUID
            requestDataMap["channel"] = "jalrino"
            requestDataMap["device"] = "phone"
            requestDataMap["end"] = "lib"
            // The host app's package name goes under "id", while "packageName" carries the library
            // name passed in.
            requestDataMap["id"] = this.context.packageName ?: ""
            requestDataMap["os"] = "android"
            requestDataMap["packageName"] = libName
            requestDataMap["version"] = this.version
            // Every space is stripped from the serialized JSON, including any inside values such
            // as the version or library name.
            val body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(requestDataMap).replace(" ", ""))
            // The returned subscription is not kept, so the upload cannot be cancelled here and
            // its outcome only reaches the logging consumers.
            StatisticsRepository.send(body, libName)
                .compose(IoMainTransformer<Any>())
                .subscribe(LogSuccessConsumer.INSTANCE, LogFailConsumer.INSTANCE)
        }
    }
}
