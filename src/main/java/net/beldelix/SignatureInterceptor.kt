/*
 * Adds a signature and fixed credential fields as query parameters to requests for one statistics
 * path, and passes every other request through unchanged. The signed fields and the request's own
 * query parameters are gathered in a sorted map and joined into one string. That string is signed
 * through HttpLogFormatter and hex-encoded before the URL is rebuilt.
 */
package net.beldelix

import com.blankj.utilcode.util.ConvertUtils
import com.jalrino.lib.bluetooth.statistics.net.StatisticsManager
import network.client.HttpLogFormatter
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Random
import java.util.TreeMap

class SignatureInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Current millis plus a random value in [0, 80000), as text.
        val noncestr = (System.currentTimeMillis() + Random().nextInt(80000)).toString()
        val timestamp = System.currentTimeMillis().toString()

        val oldHttpUrl: HttpUrl = request.url()
        val canonicalPath = "/v2/third-party-store/version-management/saveAppStatistics"

        // The path match ignores case, and a miss skips all signing.
        if (!canonicalPath.equals(
                oldHttpUrl.url().path, ignoreCase = true
            )
        ) {
            // 如果请求的路径不在签名的范围, 直接请求
            return chain.proceed(request)
        }

        // TreeMap keeps keys in natural order, so the same fields always produce the same signed
        // string.
        val paramsMap =
            TreeMap<String, String?>()
        paramsMap.put(
            "appKey",
            StatisticsManager.libAppKey
        )
        paramsMap.put("timestamp", timestamp)
        paramsMap.put("noncestr", noncestr)
        var appId = ""
        val context = StatisticsManager.context
        if (context != null) {
            appId = context.packageName
        }
        paramsMap.put("id", appId)
        paramsMap.put("clientType", "2")

        val authorizedUrlBuilder: HttpUrl.Builder = oldHttpUrl.newBuilder()

        // Existing query parameters join the signed set and replace a built-in field of the same
        // name.
        for (i in 0 until oldHttpUrl.querySize()) {
            paramsMap.put(oldHttpUrl.queryParameterName(i), oldHttpUrl.queryParameterValue(i))
        }
        val secret = StatisticsManager.libAppSecret

        // Gives, for example, appKey=k&clientType=2&id=p&noncestr=n&timestamp=t; a null value is
        // written as the text null.
        val toSign =
            paramsMap.entries.map { it.key + "=" + it.value }.joinToString(separator = "&")

        var sign: String? = null
        // If signing throws, the stack trace is printed and sign stays null.
        try {
            sign = ConvertUtils.bytes2HexString(
                HttpLogFormatter.sign((toSign.toByteArray(Charsets.UTF_8)))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val urlBuild =
            authorizedUrlBuilder.addQueryParameter("signature", sign)
                .addQueryParameter(
                    "appKey",
                    StatisticsManager.libAppKey
                )
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("noncestr", noncestr)
                .addQueryParameter("id", appId)
                .addQueryParameter("clientType", "2")
                .build()


        return chain.proceed(request.newBuilder().url(urlBuild).build())
    }
}
