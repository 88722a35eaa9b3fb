// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): one row kind of a
// BaseProviderMultiAdapter.
package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class BaseItemProvider<T> {

    lateinit var context: Context

    private var weakAdapter: WeakReference<BaseProviderMultiAdapter<T>>? = null
    private val clickViewIds = LinkedHashSet<Int>()

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    internal fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        weakAdapter = WeakReference(adapter)
    }

    open fun getAdapter(): BaseProviderMultiAdapter<T>? = weakAdapter?.get()

    fun getChildClickViewIds(): LinkedHashSet<Int> = clickViewIds

    fun addChildClickViewIds(vararg ids: Int) {
        ids.forEach { clickViewIds.add(it) }
    }
}
