/*
 * Forwards password login, code login and registration to LoginRegisterRemoteDataSource. Each call
 * passes the returned ResultData, together with the caller's LiveData, to dataConvert, then
 * returns that same result. The caller and the UI state are therefore fed from one network
 * outcome.
 */
package com.miroria.app.phone.home.modules.mine.repository

import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.common.bean.ResultData
import com.miroria.app.phone.home.common.vm.UIState
import com.miroria.app.phone.home.modules.mine.bean.UserLoginResponse
import com.miroria.app.phone.home.modules.mine.repository.datasource.LoginRegisterRemoteDataSource
import com.miroria.app.phone.home.utils.dataConvert

object LoginRegisterRepository {
    suspend fun login(resultLiveData: MutableLiveData<UIState.Result>, phone: String, password: String): ResultData<UserLoginResponse?> {
        // also runs dataConvert only for its side effect and returns the data source's result
        // unchanged, so the caller gets the same object that was converted.
        return LoginRegisterRemoteDataSource.login(phone, password).also { it.dataConvert(resultLiveData) }
    }
    suspend fun loginByCode(resultLiveData: MutableLiveData<UIState.Result>, phone: String, code: String): ResultData<UserLoginResponse?> {
        return LoginRegisterRemoteDataSource.loginByCode(phone, code).also { it.dataConvert(resultLiveData) }
    }
    suspend fun register(resultLiveData: MutableLiveData<UIState.Result>, phone: String, password: String): ResultData<UserLoginResponse?> {
        return LoginRegisterRemoteDataSource.register(phone, password).also { it.dataConvert(resultLiveData) }
    }
}
