/*
 * Single-method callback that receives an adapter, its mutable item list and a DataSourceType
 * saying which source produced the data.
 */
package com.jaltalor.platform.utils.dataintercept

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter

fun interface DataChangeListener {
    fun dataChange(
        channelAdapter: BaseRecyclerAdapter<Any?>,
        data: MutableList<Any>,
        dataSourceType: DataSourceType
    )
}
