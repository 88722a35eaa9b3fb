package app.adapter.module

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemLongPressMarker
import app.touch.TouchCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.Collections

/**
 * Drag and swipe module for [BaseQuickAdapter]
 * [BaseQuickAdapter] 拖拽与滑动删除模块
 */
class ItemDragModule constructor(
    baseQuickAdapter: BaseQuickAdapter<*, *>,
) : ItemLongPressMarker {
        
    /**
     * Whether drag-and-drop function is enabled, disabled by default
     * 是否开启拖拽功能, 默认关闭
     */
    var itemDragEnabled = false

    /**
     * Enable drag-and-drop and slide flag, the default is 0
     * 开启拖拽和滑动标志, 默认为 0
     */
    var dragMoveFlags = 0

    /**
     * Whether long press starts dragging, the default value is true
     * 长按拖拽是否可用, 默认为 true
     */
    var dragOnLongPressEnabled = true

    /**
     * Item swipe enabled, set to true to be able to slide and delete
     * item 滑动删除是否可用,设置为 true 可滑动删除
     */
    var swipeEnabled = false

    /**
     * Custom touch behavior
     * 自定义的响应拖拽或者滑动的触摸
     */
    var touchListener: View.OnTouchListener? = null

    private var longClickListener: View.OnLongClickListener? = null

    private val adapter: BaseQuickAdapter<*, *> = baseQuickAdapter

    private var itemTouchHelperCallback: TouchCallback? = TouchCallback(this)

    private var itemTouchHelper: ItemTouchHelper? = ItemTouchHelper(
        itemTouchHelperCallback!!
    )

    /**
     * Adapter positions include header rows, so subtracting headerLayoutCount gives the index into
     * adapter.data. With one header, adapter position 3 maps to data index 2.
     */
    private fun getItemPosition(viewHolder: RecyclerView.ViewHolder): Int {
        return viewHolder.adapterPosition - adapter.headerLayoutCount
    }

    fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        var from = getItemPosition(source)
        val to = getItemPosition(target)
        if (isValidPosition(from) && isValidPosition(to)) {
            // Adjacent swaps shift every item in between by one and keep their order. Moving 1 to
            // 3 swaps (1,2) then (2,3).
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(adapter.data, i, i + 1)
                }
            } else {
                var i = from
                while (i > to) {
                    Collections.swap(adapter.data, i, i - 1)
                    i--
                }
            }
            // notifyItemMoved takes raw adapter positions, header rows included, not data indices.
            adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)
        }
    }

    fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
    }


    fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder) {
    }


    fun onItemSwipeStart(
        viewHolder: RecyclerView.ViewHolder
    ) {
    }


    fun onItemSwipeClear(
        viewHolder: RecyclerView.ViewHolder
    ) {
    }


    fun onItemSwiped(
        viewHolder: RecyclerView.ViewHolder
    ) {
        // The data index drives the removal, while the notify uses the adapter position that
        // includes headers.
        val pos = getItemPosition(viewHolder)
        if (isValidPosition(pos)) {
            adapter.data.removeAt(pos)
            adapter.notifyItemRemoved(viewHolder.adapterPosition)
        }
    }

    /**
     * Rejects header and footer rows. NO_POSITION (-1) minus the header count is negative, so it
     * is rejected too.
     */
    private fun isValidPosition(position: Int): Boolean {
        return position >= 0 && position < adapter.data.size
    }

    /**
     * Depends only on dragMoveFlags; itemDragEnabled plays no part here.
     */
    val isDragEnabled: Boolean
        get() = dragMoveFlags != 0
}
