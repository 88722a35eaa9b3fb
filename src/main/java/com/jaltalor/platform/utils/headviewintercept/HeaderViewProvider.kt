/*
 * Holds an insertion-ordered map of header visibility entries keyed by SourceSortId, plus an
 * IHeaderEx callback; callers fill the map through initShowHeadViews, then toggle entries by id.
 */
package com.jaltalor.platform.utils.headviewintercept

class HeaderViewProvider {
    var iHeaderExListener: IHeaderEx? = null
    val isShowModeList: MutableMap<Int, HeadViewBean> by lazy {
        LinkedHashMap<Int, HeadViewBean>()
    }

    fun initShowHeadViews(operation: (MutableMap<Int, HeadViewBean>) -> Unit) {
        operation.invoke(isShowModeList)
    }

    fun setCallBack(iHeagerViewEx: IHeaderEx) {
        iHeaderExListener = iHeagerViewEx
    }

    fun setShowHeaderViewStatus(SourceSortId: Int, isShow: Boolean) {
        // An id that is not in the map is ignored, and no entry is created for it.
        val headViewBean = isShowModeList[SourceSortId]
        headViewBean?.apply {
            isShow?.let {
                headViewBean.isShow = isShow
            }
        }
    }
}
