/*
 * Forwards start and stop location queries to AddCommonRepository. The repository was handed
 * addCommonLiveData at construction, so screens observe that LiveData for the resulting
 * AddCommonBean.
 */
package com.miroria.app.phone.home.modules.mine.viewmodel

import androidx.lifecycle.MutableLiveData

import com.miroria.app.phone.home.common.bean.AddCommonBean
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.mine.repository.datasource.AddCommonRepository

class AddCommonViewModel : BaseViewModel() {
    val addCommonLiveData = MutableLiveData<AddCommonBean>()
    /**
     * Declared after addCommonLiveData because property initializers run top to bottom, so the
     * LiveData already exists when the repository receives it.
     */
    private val repository = AddCommonRepository(addCommonLiveData)

    fun getStartLocation(start: String) {
        repository.startLocation(start)
    }

    fun getStopLocation(stop: String) {
        repository.stopLocation(stop)
    }
}
