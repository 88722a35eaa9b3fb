/*
 * Keeps the MobResult LiveData passed to its constructor. Neither the code request method nor the
 * code submission method writes to that LiveData.
 */
package com.miroria.app.phone.home.modules.mine.repository.datasource

import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.modules.mine.bean.MobResult

class MobSDKDataRepository(val mobResultLiveData: MutableLiveData<MobResult>) {

    fun getVerificationCode(countryCode: String, phoneNum: String) {
        // Does nothing.
    }
    fun submitVerificationCode(countryCode: String, phoneNum: String, phoneCode: String) {
        // Does nothing.
    }
}
