// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served).
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
