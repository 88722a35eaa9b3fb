/*
 * Resolves the statistics API once, on first access, from a system-property base URL or a default,
 * and forwards reports to it.
 */
package net.ellazo

import io.reactivex.Observable
import network.client.ServiceLocator
import okhttp3.RequestBody

object ApiClientHolder {
    val api: StatisticsApi = ServiceLocator.getService(
        StatisticsApi::class.java,
        System.getProperty("statistics.base.url", "https://api.statistics.example")
    )

    fun reportStatistics(body: RequestBody, packageName: String): Observable<Any> =
        api.saveAppStatistics(body, packageName)
}
