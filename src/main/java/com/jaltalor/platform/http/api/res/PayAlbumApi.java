/*
 * Declares Retrofit endpoints for paid content: bought albums, paged tracks of a paid album, batch
 * album and track info, single and batch play info, albums by tag, and a nested Pay interface for
 * purchase status, H5 order preparation and membership info. Most calls pass access_token and
 * third_uid as query parameters. The ids arguments are sent as one query value, so the caller
 * decides how several ids are joined. Relative open_pay paths resolve against the base URL of the
 * Retrofit instance that creates the interface. Every method except getVipInfoList carries
 * AddCommonParams.
 */
package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.httpcore.wrapper.ParamsInterceptor;
import com.jaltalor.platform.http.bean.net.pay.OpenPayAlbumBoughtStatus;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.http.bean.net.res.pay.AlbumsIdTracks;
import com.jaltalor.platform.http.bean.net.res.pay.PaidAlbumsInfo;
import com.jaltalor.platform.http.bean.net.res.pay.PaidTrackPlayInfo;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 专辑支付相关api接口
 */
public interface PayAlbumApi {

    /**
     * 获取用户购买的付费专辑<br>
     */
    @AddCommonParams
    @GET("open_pay/get_bought_albums")
    Observable<List<Album>> openPayGetBoughtAlbums(
            @Query("access_token") String access_token,
            @Query("third_uid") String third_uid);


    /**
     * 分页获取付费专辑内的全部曲目<br>
     */
    @AddCommonParams
    @GET("open_pay/browse_paid_album_tracks_v2")
    Observable<AlbumsIdTracks.Json> albumsIdTracks(
            @Query("album_id") String cateAlbumId,
            @Query("sort") String sort,
            @Query("contains_track_rich_intro") boolean contains_track_rich_intro,
            @Query("page") int page,
            @Query("count") int count,
            @Query("access_token") String accessToken);

    /**
     * 根据ids批量获取付费专辑的基础信息<br>
     */
    @AddCommonParams
    @GET("open_pay/batch_get_paid_albums")
    Observable<List<Album>> openPayBatchGetPaidAlbums(@Query("ids") String ids);

    /**
     * 根据ids批量获取付费曲目的基础信息<br>
     */
    @AddCommonParams
    @GET("open_pay/batch_get_paid_tracks")
    Observable<List<Track>> openPayBatchGetPaidTracks(@Query("ids") String ids);

    /**
     * 获取付费曲目的播放信息<br>
     */
    @AddCommonParams
    @GET("open_pay/get_play_info")
    Observable<PaidTrackPlayInfo> openPayGetPlayInfo(
            @Query("track_id") String track_id,
            @Query("access_token") String access_token,
            @Query("third_uid") String third_uid,
            @Query("should_consider_vip") boolean should_consider_vip);

    /**
     * 批量获取付费曲目的播放信息<br>
     */
    @AddCommonParams
    @GET("open_pay/batch_get_play_info")
    Observable<List<PaidTrackPlayInfo>> openPayBatchGetPlayInfo(
            @Query("track_ids") String ids,
            @Query("access_token") String access_token,
            @Query("third_uid") String third_uid);

    /**
     * 按专辑标签分页获取可购买的付费专辑<br>
     */
    @AddCommonParams
    @GET("open_pay/paid_albums_by_tag")
    Observable<PaidAlbumsInfo> openPayPaidAlbumsByTag(
            @Query("tag_name") String tag_name,
            @Query("page") int page,
            @Query("count") int count);

    /**
     * In Java a nested interface is implicitly public and static, so these methods need their own
     * Retrofit create call on PayAlbumApi.Pay and are not reachable through a PayAlbumApi proxy.
     * Both bought-status queries return arrays of the same OpenPayAlbumBoughtStatus type,
     * including the track query. payByH5 sends a form POST with a per-call Cookie header, which
     * Retrofit omits when the value is null. It also adds a fixed ParamsInterceptor:ParamsInfo
     * header and declares ParamsInterceptor.Params as its result type instead of a response bean.
     * getVipInfoList has no AddCommonParams and uses a full URL, so it ignores the base URL.
     */
    interface Pay {

        /**
         * 批量查询付费专辑的AccessToken的购买状态<br>
         */
        @AddCommonParams
        @GET("open_pay/album_bought_status")
        Observable<OpenPayAlbumBoughtStatus[]> openPayAlbumBoughtStatus(
                @Query("ids") String ids,
                @Query("access_token") String access_token,
                @Query("third_uid") String third_uid);

        /**
         * 批量查询付费单曲的AccessToken的购买状态<br>
         */
        @AddCommonParams
        @GET("open_pay/track_bought_status")
        Observable<OpenPayAlbumBoughtStatus[]> openPayTracksBoughtStatus(
                @Query("ids") String ids,
                @Query("access_token") String access_token,
                @Query("third_uid") String third_uid);

        /**
         * 获取支付H5的参数
         */
        @AddCommonParams
        @Headers({"ParamsInterceptor:ParamsInfo"})
        @FormUrlEncoded
        @POST("open_pay/v2/prepare_order")
        Observable<ParamsInterceptor.Params> payByH5(@Header("Cookie") String Cookie,
                                                     @Field("access_account_type") int access_account_type,
                                                     @Field("access_token") String access_token,
                                                     @Field("third_uid") String third_uid,
                                                     @Field("third_token") String third_token,
                                                     @Field("distribute_item_type") int distribute_item_type,
                                                     @Field("pay_content") String pay_content,
                                                     @Field("return_url") String return_url,
                                                     @Field("return_error_url") String return_error_url,
                                                     @Field("hide_vip_guide") boolean hide_vip_guide);

        /**
         * 会员权益单接口
         */
        @GET("https://api.ximalaya.com/miroria-api/api/xm/membership/list")
        Observable<VipInfoResult> getVipInfoList(@Query("appKey") String appkey,
                                                 @Query("deviceId") String deviceId, @Query("sn") String sn);
    }

}
