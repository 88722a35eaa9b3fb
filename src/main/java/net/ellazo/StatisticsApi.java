/*
 * Retrofit interface that posts an app-statistics request body, with the package name as a query
 * parameter, and returns an RxJava Observable.
 */
package net.ellazo;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface StatisticsApi {
    @POST("/v2/third-party-store/version-management/saveAppStatistics")
    Observable<Object> saveAppStatistics(@Body RequestBody body, @Query("packageName") String packageName);
}
