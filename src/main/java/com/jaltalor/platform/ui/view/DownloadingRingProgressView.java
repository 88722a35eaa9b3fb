/*
 * Draws a ring-shaped progress arc that starts at 12 o'clock and sweeps clockwise in proportion to
 * a percentage from a Progress source. The circle's geometry is recomputed whenever the size
 * changes. While needRefresh is set, a self-reposting runnable invalidates the view every 100 ms,
 * so the arc follows the source without explicit progress callbacks.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

import common.util.text.builder.LogBuilder;

public class DownloadingRingProgressView extends View {
    /**
     * Queried on every draw; while it is null, nothing is drawn.
     */
    public Progress progress;//要显示的进度数据。
    /**
     * Reposts itself only while needRefresh is true; setNeedRefresh(false) both clears the flag
     * and removes any pending run.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadingRingProgressView.this.invalidate();
            Logger.v("RingProgressView", LogBuilder.create("refreshRunnable run() needRefresh = ").append(needRefresh).toString());
            if (needRefresh) {
                postDelayed(refreshRunnable, 100);
            }
        }
    };
    public RectF innerCircleRect;//内圆环所在矩形
    public Paint mPaint;
    public int strokeWidth;//边线宽度
    public int innerRadius;//内圆环半径
    public int centerX, centerY;//内圆环中间位置
    public boolean needRefresh;//是否需要刷新

    public DownloadingRingProgressView(Context context) {
        super(context);
        initBase();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBase();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase();
    }

    private void initBase() {
        // The stroke width is also the inset in onSizeChanged, so the stroke stays inside the
        // view.
        strokeWidth = CommonUtils.dpToPx(1);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(0xffea6242);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == progress) return;
        //以360/100计算单位进度度数，画圆内进度。
        canvas.drawArc(innerCircleRect, 270, 360 * progress.getDownloadProgress() / 100, false, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;//宽一半
        centerY = h / 2;//长一半
        // For a 100×60 view with a 3px stroke: center (50, 30), radius 27, and a rectangle
        // spanning 23–77 by 3–57.
        innerRadius = Math.min(centerX, centerY) - strokeWidth;

        //用内圆绘制矩形，距离左边是centerX-innerRadius，距离顶部是centerY-innerRadius，距离右边是centerX+innerRadius，距离底部是centerY+innerRadius
        innerCircleRect = new RectF(centerX - innerRadius, centerY - innerRadius
                , centerX + innerRadius, centerY + innerRadius);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        // Any pending run is removed first, so repeated calls never start two polling chains.
        removeCallbacks(refreshRunnable);
        if (needRefresh) {
            postDelayed(refreshRunnable, 100);
        }
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /**
     * Expected to return a percentage; 100 draws a full ring.
     */
    public interface Progress {
        int getDownloadProgress();
    }
}
