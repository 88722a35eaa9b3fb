/*
 * Retrofit interface that posts an app statistics body, with the package name as a query
 * parameter; the response stays untyped as Object.
 */
package superv.repository;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @brief 应用统计接口
 */
public interface StatisticsApi {
    @POST("/v2/third-party-store/version-management/saveAppStatistics")
    Observable<Object> saveAppStatistics(@Body RequestBody body, @Query("packageName") String params);
}
