/*
 * A circular image view that drops its parent's border and, after the parent draws the image,
 * paints a filled semi-transparent black disc over it, giving a dimmed look.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class DownloadingCircleImageView extends PlayerCircleImageView {

    public DownloadingCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DownloadingCircleImageView(Context context) {
        super(context);
    }

    public DownloadingCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr() {
        // Removes the border padding and width and sets the color that initBorderPaint uses for
        // the overlay disc.
        borderPadding = 0;
        mBorderWidth = 0;
        mBorderColor = 0x66000000;
    }

    @Override
    public void initBorderPaint() {
        // A filled style, so the "border" paint covers the whole circle instead of outlining it.
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width and the circle is centered on the view; for a 100×100 view
        // that is center (50, 50) with radius 50.
        int radius = getWidth() / 2;
        canvas.drawCircle(radius, getHeight() / 2, radius, mBorderPaint);
    }
}
