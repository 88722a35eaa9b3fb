package com.jaltalor.platform.http.api.user;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import com.jaltalor.platform.http.bean.net.thirduser.Oauth2Exchange;
import com.jaltalor.platform.http.bean.net.thirduser.ThirdUidBind;
import com.jaltalor.rxcore.Observable;

/**
 * 第三方账号绑定
 */
public interface ThirdUserApi {

    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("third_uid/bind")
    Observable<ThirdUidBind> thirdUidBind(@Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("third_uid/unbind")
    Observable<ThirdUidBind> thirdUidUnbind(@Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    /**
     * 用第三方 uid 换取 access_token
     */
    @AddCommonParams(2)
    @FormUrlEncoded
    @POST("oauth2/v2/exchange_access_token")
    Observable<Oauth2Exchange> exchangeAccessToken(@Field("third_uid") String thirdUid, @Field("nonce") int nonce);
}
