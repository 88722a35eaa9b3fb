package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.live.Schedules;
import com.jaltalor.rxcore.Observable;

/**
 * 直播间接口
 */
public interface LiveApi {

    /**
     * 电台节目单
     * @param weekday 0 周日 ... 6 周六
     */
    @AddCommonParams
    @GET("live/schedules")
    Observable<Schedules> schedules(@Query("radio_id") long radioId, @Query("weekday") int weekday, @Query("device_id") String deviceId);
}
