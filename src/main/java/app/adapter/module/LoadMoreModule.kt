/*
 * Tracks load-more state for a quick adapter and schedules the follow-up work. loadMore marks the
 * status Loading, refreshes the row just past the headers, data and footers, and posts a
 * LoadMoreNoop to the adapter's RecyclerView. A second call while the status is already Loading
 * returns at once. checkLoadMoreVisibility picks a delayed check by layout manager type, and
 * findMaxPosition and isContentScrollable help read the visible positions.
 */
package app.adapter.module

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.listener.LoadMoreHandler
import app.adapter.provider.LoadMoreProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus

class LoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>) : LoadMoreHandler {
    @JvmField
    val adapter: BaseQuickAdapter<*, *> = baseQuickAdapter

    /** 加载更多的View */
    var loadMoreView: LoadMoreProvider
    @JvmField
    var isLoadMoreEnabled = true
    var isLoadMoreChecked = true
    var loadMoreLimit = 1

    @JvmField
    protected var loadMoreInProgress = false
    @JvmField
    protected var loadMoreStatus: LoadMoreStatus = LoadMoreStatus.Complete

    private var preloadEnabled = true

    fun loadMore() {
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            // Already loading
            return
        }
        loadMoreStatus = LoadMoreStatus.Loading
        adapter.notifyItemChanged(totalItemCount)
        loadMoreStatus = LoadMoreStatus.Loading

        adapter.mRecyclerView?.post(LoadMoreNoop(this))
    }

    /**
     * Returns the largest entry, or -1 for a null or empty array; for [3, 7, 5] it returns 7.
     */
    fun findMaxPosition(positions: IntArray?): Int {
        var maxPosition = -1
        if (positions?.isNotEmpty() == true) {
            for (position in positions!!) {
                if (position > maxPosition) {
                    maxPosition = position
                }
            }
        }
        return maxPosition
    }

    protected fun checkLoadMoreVisibility() {
        if (isLoadMoreChecked) {
            return
        }
        isLoadMoreEnabled = false
        val mRecyclerView: RecyclerView = adapter.mRecyclerView ?: return
        val manager: RecyclerView.LayoutManager? = mRecyclerView.layoutManager
        // Only linear and staggered managers get a check, posted after 50 ms; any other manager
        // returns without posting.
        mRecyclerView.postDelayed(
            if (manager is LinearLayoutManager) LinearLoadMoreCheck(
                this, manager
            ) else if (manager is StaggeredGridLayoutManager) StaggeredLoadMoreCheck(
                this,
                manager
            ) else return, 50L
        )
    }

    fun setPreloadEnabled(preNumber: Int) {
    }

    /**
     * True when some items fall outside the fully visible range: with 10 items, last fully visible
     * index 9 and first index 0, it compares 10 with 10 and returns false.
     */
    fun isContentScrollable(layoutManager: LinearLayoutManager): Boolean {
        val lastVisibleItem: Int = layoutManager.findLastCompletelyVisibleItemPosition() + 1
        return lastVisibleItem != adapter.itemCount || layoutManager.findFirstCompletelyVisibleItemPosition() != 0
    }

    /**
     * Index of the row after headers, data and footers: 1 header, 20 items and 0 footers give 21;
     * while an empty view is shown it is -1.
     */
    private val totalItemCount: Int
        get() = if (adapter.hasEmptyView()) {
            // header/footer/emptyView
            -1
        } else adapter.headerLayoutCount + adapter.data.size + adapter.footerLayoutCount

    init {
        loadMoreView = LoadMoreDefaults.defaultProvider
    }
}
