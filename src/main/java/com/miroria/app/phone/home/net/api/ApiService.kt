/*
 * Retrofit interface for the user account endpoints. Each suspend call posts a prebuilt request
 * body and returns a BaseResponse that wraps UserLoginResponse. Because each path starts with a
 * slash, Retrofit resolves it from the root of the base URL's host.
 */
package com.miroria.app.phone.home.net.api

import com.miroria.app.phone.home.common.bean.BaseResponse
import com.miroria.app.phone.home.modules.mine.bean.UserLoginResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    /**
     * 注册接口
     */
    @POST("/api/user/register")
    suspend fun register(@Body userBody: RequestBody): BaseResponse<UserLoginResponse>

    /**
     * 登录接口
     */
    @POST("/api/user/login")
    suspend fun login(@Body userBody: RequestBody): BaseResponse<UserLoginResponse>

    /**
     * 验证码登录
     */
    @POST("/api/user/loginByCode")
    suspend fun loginByCode(@Body userBody: RequestBody): BaseResponse<UserLoginResponse>
}
