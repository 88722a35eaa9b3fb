package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image with an optional ring: the picture is clipped to a circle inset by the ring width
 * and the gap (borderPadding), and the ring is drawn around it.
 */
public class PlayerCircleImageView extends AppCompatImageView {
    public int borderPadding;
    public int mBorderWidth;
    public int mBorderColor;
    public Paint mBorderPaint = new Paint();
    private final Path mClipPath = new Path();

    public PlayerCircleImageView(Context context) {
        super(context);
        init();
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initAttr();
        initBorderPaint();
    }

    public void initAttr() {
        borderPadding = 0;
        mBorderWidth = 0;
        mBorderColor = 0;
    }

    public void initBorderPaint() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    /**
     * Sets the gap between ring and picture, the ring width and its colour.
     */
    public void setStyle(int borderPadding, int borderWidth, int borderColor) {
        this.borderPadding = borderPadding;
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
        initBorderPaint();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, Math.max(0, outer - mBorderWidth - borderPadding), Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
