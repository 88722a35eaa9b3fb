package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The channel page's card list: headers, footers and pull-down refresh, no load-more.
 */
public class DynPageRecyclerView extends XRecyclerView {

    public View.OnClickListener imgClickListener;

    public DynPageRecyclerView(Context context) {
        super(context);
        setLoadingMoreEnabled(false);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingMoreEnabled(false);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLoadingMoreEnabled(false);
    }

    public void setLoadingListener(final LoadingListener listener) {
        super.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public boolean isEmptyHeadView() {
        return mHeaderViews.isEmpty();
    }

    /**
     * The listener for a long press on the list's top area (the channel page opens its debug
     * information with it).
     */
    public void setImgClickListener(View.OnClickListener listener) {
        imgClickListener = listener;
        setOnLongClickListener(listener == null ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                imgClickListener.onClick(v);
                return true;
            }
        });
    }

    public interface LoadingListener {
        void onRefresh();
    }
}
