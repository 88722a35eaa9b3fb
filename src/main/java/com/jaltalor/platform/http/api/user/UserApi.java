package com.jaltalor.platform.http.api.user;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.oauth.OAuth2RefreshToken;
import com.jaltalor.platform.http.bean.net.user.login.AccessTokenInfo;
import com.jaltalor.platform.http.bean.net.user.login.AppLoginParam;
import com.jaltalor.platform.http.bean.net.user.login.FastLoginResult;
import com.jaltalor.platform.http.bean.net.user.login.H5LoginUrlResult;
import com.jaltalor.platform.http.bean.net.user.login.VerifyCodeInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.rxcore.Observable;

/**
 * 用户相关网络接口
 */

public interface UserApi {
    /**
     * 获取token信息
     * @param accessToken 有效token
     * @return 当前token授权的用户信息
     */
    @GET("oauth2/get_token_info")
    @AddCommonParams
    Observable<AccessTokenInfo> getTokenInfo(@Query("access_token") String accessToken);

    /**
     * oauth2/v2/authorize
     * 2.0协议
     * @param uid 用户id
     */
    @FormUrlEncoded
    @POST("oauth2/v2/authorize")
    @AddCommonParams(2)
    Observable<AccessTokenInfo> translateAccessToken(@Field("uid") String uid, @Field("token") String token);
    
    /**
     * mobile_login/password
     * 账号密码登录
     * @param account 账号
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("mobile_login/password")
    @AddCommonParams
    Observable<FastLoginResult> loginByAccount(@Field("account") String account, @Field("password") String password);

    /**
     * mobile_login/verify_code
     * 手机短信登录
     * @param phone 手机号
     * @param smsCode  短信验证码
     */
    @FormUrlEncoded
    @POST("mobile_login/verify_code")
    @AddCommonParams
    Observable<FastLoginResult> loginByVerifyCode(@Field("phone") String phone, @Field("sms_code") String smsCode);

    /**
     * 获取H5登录页URL
     * @param url 跳转地址
     * @param hide_third_login 是否隐藏第三方登录
     */
    @GET("get_login_url")
    @AddCommonParams
    Observable<H5LoginUrlResult> loginByH5(@Query("url") String url, @Query("hide_third_login") String hide_third_login);

    /**
     * mobile_login/get_verify_code
     * 获取验证码,手机短信
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("mobile_login/get_verify_code")
    @AddCommonParams
    Observable<VerifyCodeInfo> getVerifyCode(@Field("phone") String phone);

    /**
     * oauth2/secure_access_token
     * 获取 secure token.
     */
    @GET("oauth2/secure_access_token")
    @AddCommonParams
    Observable<OAuth2RefreshToken> oauth2SsecureAccessToken();

    /**
     * 刷新密钥
     * @param refreshToken refresh token
     */
    @FormUrlEncoded
    @POST("oauth2/refresh_token")
    @AddCommonParams
    Observable<OAuth2RefreshToken> oauth2RefreshToken(@Field("refresh_token") String refreshToken);

    /**
     * 查询用户信息
     * @param accessToken 访问令牌
     */
    @GET("profile/user_info")
    @AddCommonParams
    Observable<Profile> queryProfile(@Query("access_token") String accessToken);

    /**
     * 获取快速登录业务参数
     */
    @POST("app_login/get_params")
    @AddCommonParams
    Observable<AppLoginParam> quickLoginParams();
}
