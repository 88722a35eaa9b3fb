package com.jaltalor.platform.ui.widget.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltalor.platform.ui.widget.contrarywind.listener.LoopViewGestureListener;
import com.jaltalor.platform.ui.widget.contrarywind.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮: drag moves the wheel by the finger's distance, a fling runs on as InertiaTimerTask steps
 * (message 1000 redraws after each), and when it stops (message 2000) the wheel settles on the
 * nearest item.
 */
public class WheelView extends View {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SETTLE = 2000;

    public final ScheduledExecutorService mExecutor = newIdleTimeoutExecutor();
    public ScheduledFuture<?> mFuture;
    public final GestureDetector gestureDetector;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SETTLE) {
                float itemHeight = getItemHeight();
                totalScrollY = Math.round(totalScrollY / itemHeight) * itemHeight;
            }
            invalidate();
        }
    };
    public float totalScrollY;
    public int initPosition;
    public int itemsCount;
    public boolean isLoop;
    public float itemHeight;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDisplayMetrics().density * 40;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    private static ScheduledExecutorService newIdleTimeoutExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Runs a fling at the given speed, one step every 5 ms until it has slowed down.
     */
    public void scrollBy(float velocityY) {
        cancelFuture();
        mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += previousY - event.getRawY();
                previousY = event.getRawY();
                invalidate();
                break;
            default:
                if (!fling) {
                    handler.sendEmptyMessage(MSG_SETTLE);
                }
                break;
        }
        return true;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return isLoop;
    }
}
