package superv.http

import com.blankj.utilcode.util.ConvertUtils
import com.jalrino.lib.superv.statistics.net.StatisticsManager
import network.client.HttpLogFormatter
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Random
import java.util.TreeMap

/**
 * SuperV 统计请求的公共参数：appKey、timestamp、noncestr、id、clientType 与签名（签法同
 * net.beldelix.SignatureInterceptor），只加在 saveAppStatistics 上，其它请求原样发出
 */
class CommonHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        if (!"/v2/third-party-store/version-management/saveAppStatistics".equals(url.url().path, ignoreCase = true)) {
            return chain.proceed(request)
        }
        val noncestr = (System.currentTimeMillis() + Random().nextInt(80000)).toString()
        val timestamp = System.currentTimeMillis().toString()
        val appId = StatisticsManager.context.packageName
        val params = TreeMap<String, String?>()
        params["appKey"] = StatisticsManager.libAppKey
        params["timestamp"] = timestamp
        params["noncestr"] = noncestr
        params["id"] = appId
        params["clientType"] = "2"
        for (name in url.queryParameterNames()) {
            params[name] = url.queryParameter(name)
        }
        val toSign = params.entries.joinToString(separator = "&") { it.key + "=" + it.value }
        val sign = ConvertUtils.bytes2HexString(HttpLogFormatter.sign(toSign.toByteArray(Charsets.UTF_8)))
        val signed = url.newBuilder()
            .addQueryParameter("signature", sign)
            .addQueryParameter("appKey", StatisticsManager.libAppKey)
            .addQueryParameter("timestamp", timestamp)
            .addQueryParameter("noncestr", noncestr)
            .addQueryParameter("id", appId)
            .addQueryParameter("clientType", "2")
            .build()
        return chain.proceed(request.newBuilder().url(signed).build())
    }
}
