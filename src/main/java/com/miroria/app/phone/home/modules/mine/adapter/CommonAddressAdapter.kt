/*
 * Binds each AddCommonBean in a BaseQuickAdapter list to a row of the supplied layout. Its start
 * name and stop name go into two text views.
 */
package com.miroria.app.phone.home.modules.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.bean.AddCommonBean

class CommonAddressAdapter(layoutResId: Int, data: List<AddCommonBean>?) :
    BaseQuickAdapter<AddCommonBean, BaseViewHolder>(layoutResId, data as MutableList<AddCommonBean>?) {
    /**
     * Rows are recycled, but both views are overwritten on every bind, so no stale text remains.
     */
    override fun convert(helper: BaseViewHolder, item: AddCommonBean) {
        helper.setText(R.id.tv_start_location, item.startName)
        helper.setText(R.id.tv_stop_location, item.stopName)

    }
}
