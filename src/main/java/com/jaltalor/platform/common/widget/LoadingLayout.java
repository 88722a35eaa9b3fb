package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * Shows one of four states over the view it wraps: loading, content, error (with retry) or
 * empty.
 */
public class LoadingLayout extends FrameLayout {

    public View contentView;
    public View loadingView;
    public View errorView;
    public View emptyView;
    public int loadingLayoutId = R.layout.jaltalor_loading_layout_loading;
    public String errorText;
    public String emptyText;
    public View.OnClickListener retryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts a LoadingLayout in the place of the view (same parent, index and layout params) and
     * the view inside it as content.
     */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            if (params != null) {
                parent.addView(layout, index, params);
            } else {
                parent.addView(layout, index);
            }
        } else if (params != null) {
            layout.setLayoutParams(params);
        }
        layout.contentView = view;
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Replaces the loading view's layout.
     */
    public LoadingLayout setLoading(int layoutId) {
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }
        loadingLayoutId = layoutId;
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorText = text;
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.tv_loading_error)).setText(text);
        }
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        emptyText = text;
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.tv_loading_empty)).setText(text);
        }
        return this;
    }

    public LoadingLayout setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
        if (errorView != null) {
            errorView.findViewById(R.id.btn_loading_retry).setOnClickListener(listener);
        }
        return this;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflateState(loadingLayoutId);
        }
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = inflateState(R.layout.jaltalor_loading_layout_error);
            if (errorText != null) {
                ((TextView) errorView.findViewById(R.id.tv_loading_error)).setText(errorText);
            }
            errorView.findViewById(R.id.btn_loading_retry).setOnClickListener(retryListener);
        }
        show(errorView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateState(R.layout.jaltalor_loading_layout_empty);
            if (emptyText != null) {
                ((TextView) emptyView.findViewById(R.id.tv_loading_empty)).setText(emptyText);
            }
        }
        show(emptyView);
    }

    public boolean isShowingContent() {
        return contentView != null && contentView.getVisibility() == VISIBLE
                && (loadingView == null || loadingView.getVisibility() != VISIBLE)
                && (errorView == null || errorView.getVisibility() != VISIBLE)
                && (emptyView == null || emptyView.getVisibility() != VISIBLE);
    }

    private View inflateState(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
