/*
 * An image view that sets one side from the incoming measure spec and derives the other from an
 * aspect ratio, or makes both sides equal when square. Horizontal mode keeps the width, and
 * vertical mode keeps the height. The ratio and flags come from attributes or the setters.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;

public class RateImageView extends ClickEffectImageView {
    public boolean isVertical = false;
    public boolean isSquare = false;//宽高都设定为同一值。

    /**
     * The default ratio is 16:9.
     */
    public int mRateWidth = 16;
    public int mRateHeight = 9;

    /**
     * Skips initParams, so a view built this way keeps the defaults.
     */
    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(attrs);
    }

    public RateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams(attrs);
    }

    private void initParams(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray tArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.JaltalorRateImageView);
            mRateWidth = tArray.getInt(R.styleable.JaltalorRateImageView_jaltalor_rivWidth, mRateWidth);
            mRateHeight = tArray.getInt(R.styleable.JaltalorRateImageView_jaltalor_rivHeight, mRateHeight);
            isSquare = tArray.getBoolean(R.styleable.JaltalorRateImageView_jaltalor_rivIsSquare, isSquare);
            isVertical = tArray.getBoolean(R.styleable.JaltalorRateImageView_jaltalor_rivIsVertical, isVertical);
            tArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth, measuredHeight;
        if (isVertical) {
            // Vertical mode: the height comes from the spec; at 16:9 a height of 90 gives a width
            // of 160.
            measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
            if (isSquare) {//正方形
                measuredWidth = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
                widthMeasureSpec = measuredWidth;
            } else {
                measuredWidth = View.MeasureSpec.getSize(heightMeasureSpec) * mRateWidth / mRateHeight;
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            }
        } else {
            // Horizontal mode: at 16:9 a width of 320 gives a height of 180; int division
            // truncates, so a width of 100 gives 56.
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            if (isSquare) {//正方形
                measuredHeight = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = measuredHeight;
            } else {
                measuredHeight = View.MeasureSpec.getSize(widthMeasureSpec) * mRateHeight / mRateWidth;
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass, since no layout is requested here. The divisor side
     * must be nonzero, because onMeasure divides by it.
     */
    public void setRate(int rateWidth, int rateHeight) {
        mRateWidth = rateWidth;
        mRateHeight = rateHeight;
    }

    public void setSquare(boolean square) {
        isSquare = square;
    }
}
