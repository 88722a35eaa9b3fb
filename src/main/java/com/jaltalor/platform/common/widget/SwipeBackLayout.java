package com.jaltalor.platform.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag the content to the right from the left edge; past the threshold the content
 * slides out and the listeners hear onContentViewSwipedBack (an attached activity finishes).
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    public View mContentView;
    public Activity mActivity;
    public boolean mEnable = true;
    public float mScrollPercent;
    public int mContentLeft;
    public final ViewDragHelper mDragHelper;
    public final List<SwipeListenerEx> mListeners = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void addSwipeListener(SwipeListenerEx listener) {
        mListeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's decor content into this layout, so the whole window can be swiped.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        Drawable background = activity.getWindow().getDecorView().getBackground();
        decor.removeView(decorChild);
        if (decorChild.getBackground() == null && background != null) {
            decorChild.setBackground(background);
        }
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    /**
     * Slides the content out to the right, then reports it swiped back.
     */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        int left = mContentView.getWidth();
        if (mDragHelper.smoothSlideViewTo(mContentView, left, 0)) {
            invalidate();
        } else {
            onSwipedBack();
        }
    }

    private void onSwipedBack() {
        for (SwipeListenerEx listener : new ArrayList<>(mListeners)) {
            listener.onContentViewSwipedBack();
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        private boolean mOverThreshold;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge) {
                for (SwipeListenerEx listener : mListeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                mOverThreshold = false;
            }
            return child == mContentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = Math.abs((float) left / changedView.getWidth());
            invalidate();
            if (mScrollPercent < DEFAULT_SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
            }
            if (mScrollPercent >= DEFAULT_SCROLL_THRESHOLD && mOverThreshold) {
                mOverThreshold = false;
                for (SwipeListenerEx listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1f) {
                onSwipedBack();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD)
                    ? releasedChild.getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListenerEx listener : mListeners) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }

    /**
     * Hears the swipe: its state, the first edge touch, crossing the threshold and the content
     * having been swiped away.
     */
    public interface SwipeListenerEx {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onContentViewSwipedBack();
    }
}
