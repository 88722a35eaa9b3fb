package app.contacts

import io.reactivex.Observable
import network.client.ServiceLocator
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 第二路语义理解(平台 2000)的 HTTP 服务。
 * 地址可由系统属性 superv.nlp.url 指定。
 */
object ApiServiceHolder {

    interface NlpApi {
        @POST("nlp")
        fun requestNlp(@Body body: RequestBody): Observable<Any>
    }

    val apiService: NlpApi = ServiceLocator.getService(
        NlpApi::class.java,
        System.getProperty("superv.nlp.url", "https://nlp.ccos.example/")
    )
}
