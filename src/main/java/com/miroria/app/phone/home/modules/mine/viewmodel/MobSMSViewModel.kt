/*
 * Requests and submits SMS verification codes for a phone number, always using country code 86.
 * Results come back through mobResultLiveData, which the repository receives at construction and
 * which screens read through getMMobResultLiveData. The request and the submission are separate
 * calls, and the phone number is checked before each one.
 */
package com.miroria.app.phone.home.modules.mine.viewmodel

import androidx.lifecycle.MutableLiveData

import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.mine.bean.MobResult
import com.miroria.app.phone.home.modules.mine.repository.datasource.MobSDKDataRepository
import com.miroria.app.phone.home.utils.ToastUtil

import com.blankj.utilcode.util.RegexUtils

class MobSMSViewModel : BaseViewModel() {
    /**
     * Never reassigned in this class, so every request sends this value.
     */
    private var countryCode: String = "86"
    private val mobResultLiveData = MutableLiveData<MobResult>()
    fun getMMobResultLiveData() = mobResultLiveData
    /**
     * Declared after mobResultLiveData because initializers run in declaration order, so the
     * repository receives an already created LiveData.
     */
    private val repository = MobSDKDataRepository(mobResultLiveData)

    fun onResume() {
    }

    override fun onCleared() {
    }

    fun getPhoneCode(phoneNum: String) {
        // Both calls show a toast and skip the repository when RegexUtils.isMobileExact rejects the number.
        if (!RegexUtils.isMobileExact(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        repository.getVerificationCode(countryCode, phoneNum)
    }

    /**
     * Only the number is validated; phoneCode goes to the repository as given, even if it is
     * empty.
     */
    fun submitVerificationCode(phoneNum: String, phoneCode: String) {
        if (!RegexUtils.isMobileExact(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }

        repository.submitVerificationCode(countryCode, phoneNum, phoneCode)
    }
}
