/*
 * Retrofit interface for fetching a token. Each call returns an Observable that issues one GET
 * with device and app credentials as query parameters.
 */
package evtaria.api;

import com.jalrino.lib.superv.xiaoyaos.loginbean.XiaoyaosToken;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Authorization Api
 */
public interface TokenApi {

    /**
     * Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/miroria-skill/getToken")
    Observable<XiaoyaosToken> requestToken(
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("appKey") String appKey,
            @Query("appSecret") String appSecret,
            @Query("sn") String sn
            );
}
