package com.jaltalor.platform.http.api.user;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.OptResult;
import com.jaltalor.platform.http.bean.net.user.SubscribeAlbums;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

/**
 * 订阅
 */
public interface SubscribeApi {

    /**
     * @param operationType 1 订阅，0 取消订阅
     */
    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("subscribe/add_or_delete")
    Observable<OptResult> subscribeAddOrDelete(@Field("operation_type") int operationType, @Field("album_id") String albumId,
                                               @Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    /**
     * 专辑 id → 是否已订阅
     */
    @AddCommonParams(2)
    @GET("subscribe/has_subscribe_album")
    Observable<Map<String, Boolean>> hasSubscribeAlbum(@Query("album_ids") String albumIds, @Query("access_token") String accessToken,
                                                       @Query("third_uid") String thirdUid);

    @AddCommonParams(2)
    @GET("subscribe/get_albums_by_uid")
    Observable<SubscribeAlbums> subscribeGetAlbumsByUid(@Query("updated_at") long updatedAt, @Query("count") int count,
                                                        @Query("contains_paid") boolean containsPaid,
                                                        @Query("access_token") String accessToken, @Query("third_uid") String thirdUid);
}
