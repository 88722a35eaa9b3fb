package com.miroria.app.phone.home.modules.mine.viewmodel

import app.lifecycle.scope.E

import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.mine.bean.MobResult
import com.miroria.app.phone.home.modules.mine.repository.datasource.MobSDKDataRepository
import com.miroria.app.phone.home.utils.ToastUtil

import d.c.a.b.j

class MobSMSViewModel : BaseViewModel() {
    /**
     * The country code is fixed at 86. Nothing here changes it, so every request sends it.
     */
    private var countryCode: String = "86"
    private val mobResultLiveData = E<MobResult>()
    fun getMMobResultLiveData() = mobResultLiveData
    private val repository = MobSDKDataRepository(mobResultLiveData)

    fun onResume() {
    }

    override fun onCleared() {
    }

    fun getPhoneCode(phoneNum: String) {
        // Both calls show a toast and skip the repository when j.a rejects the number.
        if (!j.a(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        repository.getVerificationCode(countryCode, phoneNum)
    }

    fun submitVerificationCode(phoneNum: String, phoneCode: String) {
        if (!j.a(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }

        repository.submitVerificationCode(countryCode, phoneNum, phoneCode)
    }
}
