/*
 * Declares Retrofit form-POST endpoints that report client activity: a batch of play records sent
 * to a full URL, which Retrofit uses in place of the base URL, and card, banner and navigation
 * clicks sent to relative api/app paths resolved against the base URL. Every method is
 * form-url-encoded with an explicit UTF-8 Content-Type header, so each @Field argument becomes one
 * name=value pair in the body. Only the play-record call carries AddCommonParams; the three click
 * calls send just the fields listed. The methods share no state and need no call order, and each
 * returns an Observable of the parsed result bean.
 */
package com.jaltalor.platform.http.api;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryBatchResult;
import com.jaltalor.rxcore.Observable;

/**
 * 数据统计业务接口
 */
public interface StatisticsApi {

    /**
     * xmly服务
     */
    @AddCommonParams
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @POST("https://api.ximalaya.com/miroria-api/openapi-jaltalor/openapi-collector-app/track_batch_records")
    Observable<PlayHistoryBatchResult> trackBatchRecords(@Field("track_records") String track_records,
                                                         @Field("access_token") String access_token,
                                                         @Field("third_uid") String third_uid);

    /**
     * 服务
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @POST("api/app/recordCardClick")
    Observable<BaseResult> recordCardClick(@Field("appKey") String appKey,
                                           @Field("channelId") String channelId,
                                           @Field("cardId") String cardId,
                                           @Field("cardTitle") String cardTitle,
                                           @Field("resourceType") int resourceType,
                                           @Field("resourceId") String resourceId,
                                           @Field("resourceName") String resourceName,
                                           @Field("clientOsType") int clientOsType,
                                           @Field("deviceId") String deviceId,
                                           @Field("xmlyUserId") String xmlyUserId,
                                           @Field("cardDataId") String cardDataId,
                                           @Field("cardDataTitle") String cardDataTitle);

    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @POST("api/app/recordBannerClick")
    Observable<BaseResult> recordBannerClick(@Field("appKey") String appKey, @Field("channelId") String channelId,
                                             @Field("bannerId") String bannerId, @Field("bannerTitle") String bannerTitle,
                                             @Field("resourceType") int resourceType, @Field("resourceId") String resourceId,
                                             @Field("resourceName") String resourceName, @Field("clientOsType") int clientOsType,
                                             @Field("deviceId") String deviceId, @Field("xmlyUserId") String xmlyUserId);

    /**
     * Reports a navigation click with the same field order and types as recordBannerClick, with
     * navigationId and navigationTitle in place of the banner fields. It shares the relative
     * api/app prefix with the other click calls, so a change to the Retrofit base URL moves all
     * three together. The play-record call uses a full URL and is not affected.
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @POST("api/app/recordNavigationClick")
    Observable<BaseResult> recordNavigationClick(@Field("appKey") String appKey, @Field("channelId") String channelId,
                                                 @Field("navigationId") String navigationId, @Field("navigationTitle") String navigationTitle,
                                                 @Field("resourceType") int resourceType, @Field("resourceId") String resourceId,
                                                 @Field("resourceName") String resourceName, @Field("clientOsType") int clientOsType,
                                                 @Field("deviceId") String deviceId, @Field("xmlyUserId") String xmlyUserId);

}
