/*
 * Sends password login, code login and registration requests to the service from
 * RetrofitClient.getInStance(1). Each request body is built from a map holding username plus
 * either password or code. Inside safeApiCall, the response's isSuccess flag decides the result. A
 * success becomes ResultData.Success wrapping the data. Anything else becomes
 * ResultData.ErrorMessage with the server's code and message.
 */
package com.miroria.app.phone.home.modules.mine.repository.datasource

import com.miroria.app.phone.home.common.bean.ResultData
import com.miroria.app.phone.home.modules.mine.bean.UserLoginResponse
import com.miroria.app.phone.home.net.api.RetrofitClient
import com.miroria.app.phone.home.utils.RequestBodyUtils
import com.miroria.app.phone.home.utils.safeApiCall

object LoginRegisterRemoteDataSource {
    suspend fun login(phone: String, password: String): ResultData<UserLoginResponse?> {
        return safeApiCall {
            val data = HashMap<String, Any>()
            data["username"] = phone
            data["password"] = password
            // RequestBodyUtils.generateRequestBody turns the map into the request body; the phone
            // number travels under the username key.
            val baseResponse = RetrofitClient.getInStance(1).service.login(RequestBodyUtils.generateRequestBody(data))
            if (baseResponse.isSuccess) {
                // baseResponse.data may be null, as the UserLoginResponse? type allows, so a
                // success can carry no payload.
                ResultData.Success(baseResponse.data)
            } else {
                ResultData.ErrorMessage(baseResponse.code, baseResponse.message)
            }
        }
    }
    /**
     * Same flow as login, but code replaces password and the loginByCode endpoint is called.
     */
    suspend fun loginByCode(phone: String, code: String): ResultData<UserLoginResponse?> {
        return safeApiCall {
            val data = HashMap<String, Any>()
            data["username"] = phone
            data["code"] = code
            val baseResponse = RetrofitClient.getInStance(1).service.loginByCode(RequestBodyUtils.generateRequestBody(data))
            if (baseResponse.isSuccess) {
                ResultData.Success(baseResponse.data)
            } else {
                ResultData.ErrorMessage(baseResponse.code, baseResponse.message)
            }
        }
    }
    /**
     * Sends the same fields as login, only to the register endpoint.
     */
    suspend fun register(phone: String, password: String): ResultData<UserLoginResponse?> {
        return safeApiCall {
            val data = HashMap<String, Any>()
            data["username"] = phone
            data["password"] = password
            val baseResponse = RetrofitClient.getInStance(1).service.register(RequestBodyUtils.generateRequestBody(data))
            if (baseResponse.isSuccess) {
                ResultData.Success(baseResponse.data)
            } else {
                ResultData.ErrorMessage(baseResponse.code, baseResponse.message)
            }
        }
    }
}
