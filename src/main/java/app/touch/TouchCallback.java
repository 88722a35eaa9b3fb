/*
 * Drives drag-and-drop and swipe gestures for a RecyclerView through ItemTouchHelper and forwards
 * each phase to an ItemDragModule. getMovementFlags decides for each row whether it may be dragged
 * or swiped. onSelectedChanged tags the item view as dragging or swiping when a gesture starts,
 * and clearView reads those tags to send the matching end event and reset them. onMove and
 * canDropOver limit moves to rows of the same view type, onMoved scrolls when the target reaches a
 * padded edge, and onChildDraw clips the swipe drawing. Rows for which isHeaderOrFooter returns
 * true get no movement flags and no tags.
 */
package app.touch;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.adapter.module.ItemDragModule;

public class TouchCallback extends ItemTouchHelper.Callback {

    public float dragThreshold = .1f; // 拖拽的触发阈值
    public float swipeThreshold = .7f; // 侧滑删除的触发阈值
    /**
     * 控制触发拖拽的方向 默认允许上下左右都可以进行拖拽
     */
    public int dragFlags = 15;
    /**
     * 控制触发侧滑删除的方向 默认允许向右侧滑删除
     */
    public int swipeFlags = ItemTouchHelper.END;

    /**
     * The default view state is restored before the header check, so rows of the fixed types are
     * reset too. Only the end events are skipped for them.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 还原View的状态
        getDefaultUIUtil().clearView(viewHolder.itemView);
        if (isHeaderOrFooter(viewHolder)) {
            return;
        }
        // 如果当前的View有在执行拖拽操作
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support) != null && (Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support)) {
            // 通知拖拽结束 并且移除缓存标识
            if (dragListener != null) {
                dragListener.onItemDragEnd(viewHolder);
            }
            // The tag is reset to false so that a later clearView without a new drag does not send
            // onItemDragEnd again.
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, false);
        }
        // 如果当前View有在执行侧滑删除的操作
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support) != null && (Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support)) {
            // 通知侧滑结束 并且移除缓存标识
            if (dragListener != null) {
                dragListener.onItemSwipeClear(viewHolder);
            }
            // Likewise, resetting the swiping tag keeps onItemSwipeClear from firing twice for the
            // same swipe.
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false);
        }
    }

    /**
     * The default drawing always runs first. The extra clipping applies only to swipes on rows
     * that are not fixed types.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // View 绘制时触发
        getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        // 1 为侧滑状态
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || isHeaderOrFooter(viewHolder)) {
            return;
        }
        // The clip rectangle covers only the strip the item has been moved across. For example,
        // with left = 0, right = 1080 and dX = -200, it spans 880 to 1080, and the origin moves to
        // x = 880.
        View itemView = viewHolder.itemView;
        // save and restore bracket the clip and translate, so neither one leaks into drawing that
        // follows.
        c.save();
        if (dX > 0) {
            // 左右与上下滑动是有冲突的 在同时开启侧滑的情况下需要去截取绘制的区域
            // 先进行绘制矫正
            c.clipRect(itemView.getLeft(),itemView.getTop(),itemView.getLeft() + dX,itemView.getBottom());
            // 绘制位置即平移
            c.translate(itemView.getLeft(),itemView.getTop());
        }else {
            c.clipRect(itemView.getRight() + dX,itemView.getTop(),itemView.getRight(),itemView.getBottom());
            c.translate(itemView.getRight() + dX,itemView.getTop());
        }
        if (dragListener != null && dragListener.getSwipeEnabled()){

        }
        c.restore();
    }

    /**
     * Called only after onMove has returned true. The listener is told about the move in both
     * branches, after any drop handling or scrolling.
     */
    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager that implements ViewDropHandler positions the dropped view itself, so
        // the edge-scrolling below is skipped for it.
        if (layoutManager instanceof ItemTouchHelper.ViewDropHandler) {
            // 由布局管理器自行处理拖拽放置
            ((ItemTouchHelper.ViewDropHandler)layoutManager).prepareForDrop(viewHolder.itemView,target.itemView,x, y);
        }else{
            /**
              * 目标条目到达recyclerView的边缘时 直接滚动到目标位置
              * 横向布局：判断左右两侧
              * 竖向布局：判断上下两侧
            */
            if (layoutManager.canScrollHorizontally()) {
                // A horizontal list scrolls to the new position when the target's decorated left
                // or right edge reaches the padded bounds of the RecyclerView.
                int left = layoutManager.getDecoratedLeft(target.itemView);
               if (left <= recyclerView.getPaddingLeft()) {
                   recyclerView.scrollToPosition(toPos);
               }
               int right = layoutManager.getDecoratedRight(target.itemView);
               if (right >= recyclerView.getWidth() - recyclerView.getPaddingRight()) {
                  recyclerView.scrollToPosition(toPos);
               }
            }
            // The vertical check is independent of the horizontal one, so a manager that scrolls
            // both ways can scroll twice for a single move.
            if (layoutManager.canScrollVertically()) {
                int top = layoutManager.getDecoratedTop(target.itemView);
                if (top <= recyclerView.getPaddingTop()) {
                    recyclerView.scrollToPosition(toPos);
                }
                int bottom = layoutManager.getDecoratedBottom(target.itemView);
                if (bottom >= recyclerView.getHeight() - recyclerView.getPaddingBottom()) {
                    recyclerView.scrollToPosition(toPos);
                }
            }
        }
        if (dragListener != null) {
            dragListener.onItemMove(viewHolder,target);
        }
    }

    /**
     * The action state is tested before isHeaderOrFooter, so that method never runs in the idle
     * state, where ItemTouchHelper passes a null viewHolder.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // actionState 为 2 时触发拖拽操作 为 1 时进行侧滑删除
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !isHeaderOrFooter(viewHolder)) {
            if (dragListener != null) {
                dragListener.onItemDragStart(viewHolder);
            }
            // The tag set here is what clearView later reads to decide whether onItemDragEnd is
            // due.
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, true);
        }
        else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isHeaderOrFooter(viewHolder)) {
            if (dragListener != null) {
                dragListener.onItemSwipeStart(viewHolder);
            }
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, true);
        }
        // 判断viewHolder 来判断当前是否有选中的项
        if (viewHolder != null) {
            // 通知View被选中
            getDefaultUIUtil().onSelected(viewHolder.itemView);
        }
    }

    /**
     * This is the same rule as onMove, so a row is never dropped onto a row of a different view
     * type.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // 只允许同类型的条目之间放置
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 头部、尾部等特殊条目禁止拖拽与侧滑删除
        if (isHeaderOrFooter(viewHolder)) {
            // Flags of 0 in both directions stop ItemTouchHelper from starting a drag or swipe on
            // fixed rows.
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 与 canDropOver 相同: 只允许同类型的条目之间移动, 实际移动在 onMoved 中进行
        return viewHolder.getItemViewType() == target.getItemViewType();
    }

    /**
     * The swipe direction is not used. Every completed swipe is passed to the module's
     * onItemSwiped, if a module is set.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 侧滑完成 删除条目
        if (dragListener != null) {
            dragListener.onItemSwiped(viewHolder);
        }
    }

    /**
     * Treats three literal view types plus BaseQuickAdapter.EMPTY_VIEW as fixed rows that cannot
     * be dragged or swiped.
     */
    public final boolean isHeaderOrFooter(RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        return type == 268435729
                || type == 268436002
                || type == 268436275
                || type == BaseQuickAdapter.EMPTY_VIEW;
    }

    /**
     * Can be null. Every callback in this class checks it before forwarding an event.
     */
    public ItemDragModule dragListener;

    /**
     * Only stores the module. Directions come from dragFlags and swipeFlags, whose defaults are 15
     * (UP 1 + DOWN 2 + LEFT 4 + RIGHT 8) and END.
     */
    public TouchCallback(ItemDragModule dragListener) {
        this.dragListener = dragListener;
    }
}
