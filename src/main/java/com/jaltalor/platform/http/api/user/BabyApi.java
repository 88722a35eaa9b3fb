package com.jaltalor.platform.http.api.user;

import com.jaltalor.httpcore.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.BabyInfoResponse;
import com.jaltalor.platform.http.bean.net.UploadImage;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

/**
 * 宝宝资料
 */
public interface BabyApi {

    @FormUrlEncoded
    @POST("api/baby/updateBabyInfo")
    Observable<BabyInfoResponse> updateBabyInfo(@Field("babyName") String babyName, @Field("babySex") String babySex,
                                                @Field("babyBirth") String babyBirth, @Field("babyImgUrl") String babyImgUrl,
                                                @Field("babyParent") String babyParent, @Field("babyLocation") String babyLocation,
                                                @Field("identityId") String identityId);

    @FormUrlEncoded
    @POST("api/baby/insertBabyInfo")
    Observable<BabyInfoResponse> insertBabyInfo(@Field("uid") String uid, @Field("babyName") String babyName,
                                                @Field("babySex") String babySex, @Field("babyBirth") String babyBirth,
                                                @Field("babyImgUrl") String babyImgUrl, @Field("babyParent") String babyParent,
                                                @Field("babyLocation") String babyLocation, @Field("appKey") String appKey,
                                                @Field("deviceId") String deviceId, @Field("clientOsType") int clientOsType);

    @GET("api/baby/getBabyInfo")
    Observable<BabyInfoResponse> getBabyInfo(@Query("uid") String uid);

    /**
     * 上传头像
     */
    @Multipart
    @POST("api/baby/updateImage")
    Observable<UploadImage> updateImage(@PartMap Map<String, RequestBody> files);
}
