package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are item views made by getViewHolderCallback(): an ItemRender row
 * shows its entry, an ItemClick row gets the inner-click listener, and a click on a row goes to
 * the OnRecyclerViewItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<T> mData = new ArrayList<>();
    public IViewHolderCallback viewHolderCallback;
    public ItemClick.ItemInnerClickListener mItemClickListener;
    public OnRecyclerViewItemClickListener<T> mOnItemClickListener;
    protected final View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            SparseArray<Object> tag = (SparseArray<Object>) v.getTag();
            callOnRecyclerViewItemClick((Integer) tag.get(1), v, (T) tag.get(2));
        }
    };

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.viewHolderCallback = getViewHolderCallback();
    }

    public abstract IViewHolderCallback getViewHolderCallback();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = viewHolderCallback.getRecyclerItemView(viewType);
        // item views built in code have no layout params: a vertical list's row spans its width
        if (itemView.getLayoutParams() == null && parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) ((RecyclerView) parent).getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // the row click reads what the bind tagged the row with ({1: position, 2: data}): a subclass
        // that binds on its own (SearchResultAdapter) tags its rows the same way
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(mRowClickListener);
        }
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        viewHolderCallback.onRecyclerBindViewHolder(holder, position);
        final T item = mData.get(position);
        if (holder.itemView instanceof ItemRender) {
            ((ItemRender<T>) holder.itemView).renderItem(position, item);
        }
        if (mItemClickListener != null && holder.itemView instanceof ItemClick) {
            ((ItemClick) holder.itemView).setItemClick(mItemClickListener, position);
        }
        SparseArray<Object> tag = new SparseArray<>(2);
        tag.put(1, position);
        tag.put(2, item);
        holder.itemView.setTag(tag);
        if (mOnItemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(mRowClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void add(T item) {
        mData.add(item);
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mData.addAll(items);
        }
    }

    public void clear() {
        mData.clear();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setItemInnerClickListener(ItemClick.ItemInnerClickListener listener) {
        mItemClickListener = listener;
    }

    public ItemClick.ItemInnerClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void callOnRecyclerViewItemClick(int position, View view, T item) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onRecyclerViewItemClick(position, view, item);
        }
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onRecyclerViewItemClick(int position, View view, T item);
    }

    public interface IViewHolderCallback {
        View getRecyclerItemView(int viewType);

        void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * A callback that only makes the row views; binding needs nothing more.
     */
    public abstract static class ViewHolderCallback implements IViewHolderCallback {
        @Override
        public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
