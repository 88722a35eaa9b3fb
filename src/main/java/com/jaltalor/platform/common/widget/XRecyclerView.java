package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views, pull-down refresh at the top and load-more when
 * the last row comes into view. The adapter set on it is wrapped; its positions stay its own.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER_BASE = -20000;

    public final List<View> mHeaderViews = new ArrayList<>();
    public final List<View> mFooterViews = new ArrayList<>();
    public LoadingListener mLoadingListener;
    public boolean pullRefreshEnabled = true;
    public boolean loadingMoreEnabled = true;
    public boolean isLoadingData;
    public boolean isRefreshing;
    /**
     * Set when the last page has been loaded; no more load-more calls until reset.
     */
    public boolean isNotMore;
    public WrapAdapter mWrapAdapter;
    private float mLastY = -1;
    private float mPullDistance;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void clearHeaderView() {
        mHeaderViews.clear();
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean containHeaderView(View view) {
        return mHeaderViews.contains(view);
    }

    public void addFootView(View view) {
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void clearFooterView() {
        mFooterViews.clear();
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        isLoadingData = false;
    }

    public void setLoadingDataComplete() {
        isLoadingData = false;
    }

    public void noMoreLoading() {
        isLoadingData = false;
        isNotMore = true;
    }

    public void reset() {
        isNotMore = false;
        isLoadingData = false;
        isRefreshing = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mWrapAdapter.mObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter != null && !mWrapAdapter.isContent(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position - mHeaderViews.size());
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled
                || isLoadingData || isNotMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getChildCount() > 0 && last >= mWrapAdapter.getItemCount() - 1 - mFooterViews.size()) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && mLoadingListener != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = e.getRawY();
                    mPullDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mLastY == -1) {
                        mLastY = e.getRawY();
                    }
                    float deltaY = e.getRawY() - mLastY;
                    mLastY = e.getRawY();
                    if (!canScrollVertically(-1)) {
                        mPullDistance = Math.max(0, mPullDistance + deltaY);
                    }
                    break;
                default:
                    mLastY = -1;
                    if (mPullDistance > getResources().getDisplayMetrics().density * 80 && !isRefreshing) {
                        isRefreshing = true;
                        onPullRefresh();
                    }
                    mPullDistance = 0;
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Called once a pull from the top passes the refresh distance.
     */
    public void onPullRefresh() {
        isNotMore = false;
        mLoadingListener.onRefresh();
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Puts the header views before and the footer views after the rows of the given adapter.
     */
    public class WrapAdapter extends Adapter<ViewHolder> {
        public final Adapter adapter;
        private final AdapterDataObserver mObserver;

        public WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            adapter.registerAdapterDataObserver(mObserver);
        }

        public boolean isContent(int position) {
            return position >= mHeaderViews.size() && position < mHeaderViews.size() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + adapter.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            int content = adapter.getItemCount();
            if (position < headers + content) {
                return adapter.getItemViewType(position - headers);
            }
            return TYPE_FOOTER_BASE + (position - headers - content);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                fixed = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            } else if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
                fixed = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
            }
            if (fixed != null) {
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                return new ViewHolder(fixed) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isContent(position)) {
                adapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }
    }
}
