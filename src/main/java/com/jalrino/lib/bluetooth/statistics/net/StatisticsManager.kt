/*
 * Records the caller's library details in shared fields, then posts one usage report. It builds an
 * ordered map of identifiers, reusing a device UUID stored through UuidUtil or creating and saving
 * a new one. It serializes the map to JSON and sends it with reportStatistics under the library
 * name. Each call overwrites the fields first, so they always hold the latest call's values.
 */
package com.jalrino.lib.bluetooth.statistics.net

import android.annotation.SuppressLint
import android.content.Context
import net.ellazo.ApiClientHolder
import net.ellazo.StatsFailureConsumer
import net.ellazo.StatsSuccessConsumer
import net.beldelix.GsonHolder
import app.network.signing.SchedulerTransformer as ResponseTransformer
import net.beldelix.UuidUtil
import okhttp3.MediaType
import okhttp3.RequestBody

object StatisticsManager {

    internal lateinit var context: Context
    internal lateinit var version: String
    internal lateinit var libName: String
    internal lateinit var libAppKey: String
    internal lateinit var libAppSecret: String

    /**
     * The returned subscription is not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    fun statistics(context: Context, libVersion: String, libName: String, libAppKey: String, libAppSecret: String) {
        this.context = context
        this.version = libVersion
        this.libName = libName
        this.libAppKey = libAppKey
        this.libAppSecret = libAppSecret

        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are put
        // below.
        val params = LinkedHashMap<String, String>()
        var appUUID = ""
        if (this.context != null) {

            // Reuse the stored UUID, otherwise generate and persist a new one
            if (UuidUtil.getInstance(this.context).getUuid().isNotEmpty()) {
                appUUID = UuidUtil.getInstance(this.context).getUuid()
            } else {
                val uuid = UuidUtil.generateUuid()
                UuidUtil.getInstance(this.context).saveUuid(uuid)
                appUUID = uuid
            }
            params["appUUID"] = appUUID
            params["channel"] = "jalrino"
            params["device"] = "phone"
            params["end"] = "lib"
            params["id"] = context.getPackageName() ?: ""
            params["os"] = "android"
            params["packageName"] = libName
            params["version"] = libVersion
        }
        // Every space in the serialized JSON is stripped before it becomes the request body.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), GsonHolder.toJson(params).replace(" ",""))
        ApiClientHolder.reportStatistics(requestBody, libName)
                .compose(ResponseTransformer<Any>())
                .subscribe(StatsSuccessConsumer.INSTANCE, StatsFailureConsumer.INSTANCE)
    }

}
