// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served).
package com.chad.library.adapter.base.loadmore

enum class LoadMoreStatus {
    Complete, Loading, Fail, End
}
