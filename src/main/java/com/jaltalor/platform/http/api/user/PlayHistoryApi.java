package com.jaltalor.platform.http.api.user;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.res.pay.LastPlayTracks;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryBatchResult;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.rxcore.Observable;

/**
 * 播放历史
 */
public interface PlayHistoryApi {

    @AddCommonParams(2)
    @GET("play_history/get_by_uid")
    Observable<PlayHistoryDetail> playHistoryGetByUid(@Query("access_token") String accessToken, @Query("third_uid") String thirdUid,
                                                      @Query("contains_paid") boolean containsPaid, @Query("page") int page,
                                                      @Query("count") int count);

    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("play_history/batch_delete")
    Observable<PlayHistoryBatchResult> playHistoryBatchDelete(@Field("play_history_records") String records,
                                                              @Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("play_history/batch_upload")
    Observable<PlayHistoryBatchResult> playHistoryBatchUpload(@Field("play_history_records") String records,
                                                              @Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    /**
     * 专辑中某声音所在的一页
     */
    @AddCommonParams
    @GET("tracks/get_last_play_tracks")
    Observable<LastPlayTracks> tracksGetLastPlayTracks(@Query("album_id") String albumId, @Query("track_id") String trackId,
                                                       @Query("count") int count);
}
