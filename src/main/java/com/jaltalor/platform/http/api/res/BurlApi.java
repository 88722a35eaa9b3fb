package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.res.GetBurlBatch;
import com.jaltalor.platform.http.bean.net.res.GetPaidBurlBatch;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * burl api
 */
public interface BurlApi {

    /**
     * 机器拿到burl
     */
    @AddCommonParams(2)
    @GET("sdk/tracks/get_batch")
    Observable<List<GetBurlBatch>> getBurlBatch(
            @Query("ids") String ids, @Query("client_os_type") int clientOsType,
            @Query("device_id") String deviceId, @Query("sn") String sn,
            @Query("clientOsType") int apiClientOsType, @Query("deviceId") String apiDeviceId
    );

    /**
     * 获取付费曲目的burl
     */
    @AddCommonParams(2)
    @GET("sdk/open_pay/batch_get_paid_tracks")
    Observable<List<GetPaidBurlBatch>> getPaidBurlBatch(@Query("ids") String ids, @Query("access_token") String access_token, @Query("third_uid") String third_uid
            , @Query("client_os_type") int clientOsType, @Query("device_id") String deviceId, @Query("sn") String sn,
                                                        @Query("clientOsType") int apiClientOsType, @Query("deviceId") String apiDeviceId
    );
}
