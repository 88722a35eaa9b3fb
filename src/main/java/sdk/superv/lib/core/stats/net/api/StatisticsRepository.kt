package sdk.superv.lib.core.stats.net.api

import io.reactivex.Observable
import okhttp3.RequestBody
import superv.network.ServiceLocator
import superv.repository.StatisticsApi

/**
 * SuperV 统计上报仓库：统计接口经 superv 的 ServiceLocator 取得，地址可由 statistics.base.url 指定
 */
object StatisticsRepository {

    fun send(body: RequestBody, packageName: String): Observable<Any> =
        ServiceLocator.getService(
            StatisticsApi::class.java,
            System.getProperty("statistics.base.url", "https://api.statistics.example")
        ).saveAppStatistics(body, packageName)
}
