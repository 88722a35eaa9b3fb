/*
 * Draws a row or column of page dots, one per page, with the current page's dot painted over the
 * others in the fill color. Colors, stroke, radius, orientation and centering come from resource
 * defaults overridden by layout attributes when the view is built; the setters change them later
 * and ask for a redraw. The owner must call setPageCount before any dots appear and setCurrentItem
 * to move the filled dot, and onDraw reads both fields on each pass.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;

/**
 * Draws one circle per page. The current page's circle is filled.
 */
public class RecyclePageCircleIndicator extends View {

    /**
     * Dot radius in pixels; onDraw also uses it to space the dots, placing neighboring centers
     * four radii apart.
     */
    public float mRadius;
    /**
     * Paints the inner disc of every page dot; onDraw skips it while its alpha is zero.
     */
    public final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the current page's dot, drawn last at full radius so it covers that page's disc and
     * outline.
     */
    public final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean mCentered;
    /**
     * 0 lays the dots out along the width and any other value along the height; setOrientation
     * accepts only 0 or 1, but the layout attribute is stored unchecked.
     */
    public int mOrientation;
    /**
     * Zero-based index of the filled dot; onDraw pulls it back to the last page once it reaches
     * pageCount.
     */
    public int mCurrentPage;
    /**
     * Number of dots; at zero onDraw draws nothing.
     */
    public int pageCount;

    public RecyclePageCircleIndicator(final Context context) {
        this(context, null);
    }

    public RecyclePageCircleIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initBase(context, attrs);
    }

    public RecyclePageCircleIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initBase(context, attrs);
    }

    /**
     * In the layout editor it returns before reading anything, so the paints keep their default
     * settings and the radius stays zero.
     */
    private void initBase(final Context context, final AttributeSet attrs) {
        if (isInEditMode())
            return;
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.jaltalor_default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.jaltalor_default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.jaltalor_default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.jaltalor_default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.jaltalor_default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.jaltalor_default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.jaltalor_default_circle_indicator_centered);

        //Retrieve styles attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JaltalorCirclePageIndicator);
        mCentered = a.getBoolean(R.styleable.JaltalorCirclePageIndicator_jaltalor_centered, defaultCentered);
        mOrientation = a.getInt(R.styleable.JaltalorCirclePageIndicator_android_orientation, defaultOrientation);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_pageColor, defaultPageColor));
        // The style is STROKE, so the stroke width draws an outline around each page circle. onDraw
        // also reads it to shrink the page circle radius.
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_strokeColor, defaultStrokeColor));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.JaltalorCirclePageIndicator_jaltalor_strokeWidth, defaultStrokeWidth));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_fillColor, defaultFillColor));
        mRadius = a.getDimension(R.styleable.JaltalorCirclePageIndicator_jaltalor_radius, defaultRadius);

        // The background attribute is read from the same styled array and applied only when the
        // layout sets one.
        final Drawable background = a.getDrawable(R.styleable.JaltalorCirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        a.recycle();
    }

    public int getFillColor() {
        return mPaintFill.getColor();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getPageColor() {
        return mPaintPageFill.getColor();
    }

    public float getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mPaintStroke.getColor();
    }

    public float getStrokeWidth() {
        return mPaintStroke.getStrokeWidth();
    }

    public boolean isCentered() {
        return mCentered;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount;
        if (count == 0) {
            return;
        }

        // A current page past the end is clamped to the last page; setCurrentItem invalidates, so
        // this pass draws nothing and the next pass draws the clamped state.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize;
        int paddingStart;
        int paddingEnd;
        int shortPaddingBefore;
        // 0: horizontal, 1: vertical
        if (mOrientation == 0) {
            longSize = getWidth();
            paddingStart = getPaddingLeft();
            paddingEnd = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            paddingStart = getPaddingTop();
            paddingEnd = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Distance between neighboring centers: four radii, which leaves a gap of two radii
        // between dots.
        final float threeRadius = mRadius * 4;
        final float shortOffset = shortPaddingBefore + mRadius;
        float longOffset = paddingStart + mRadius;
        // Centering shifts the first center by half the free length minus half of count times the
        // spacing. Example: width 200, no padding, radius 5, three dots gives spacing 20, offset 5
        // + 100 - 30 = 75, and centers at 75, 95 and 115.
        if (mCentered) {
            longOffset += ((longSize - paddingStart - paddingEnd) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The disc shrinks by half the stroke width so the outline at full radius covers its edge;
        // radius 5 with stroke 2 gives a disc of radius 4. A zero or negative width leaves the
        // radius unchanged, which also switches off the outline below.
        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            final float drawLong = longOffset + (iLoop * threeRadius);
            if (mOrientation == 0) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, mPaintPageFill);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
            }
        }

        //Draw the filled circle for the current page
        final float cx = (mCurrentPage * threeRadius);
        if (mOrientation == 0) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        canvas.drawCircle(dX, dY, mRadius, mPaintFill);
    }

    public void setCentered(final boolean centered) {
        mCentered = centered;
        invalidate();
    }

    /**
     * Accepts any index without checking it against the page count; onDraw clamps indexes past the
     * end.
     */
    public void setCurrentItem(final int item) {
        mCurrentPage = item;
        invalidate();
    }

    public void setFillColor(final int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    /**
     * Orientation decides which dimension the dots run along, so a change asks for a new layout
     * rather than only a redraw.
     */
    public void setOrientation(final int orientation) {
        // 0: horizontal, 1: vertical
        switch (orientation) {
            case 0:
            case 1:
                mOrientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(final int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    /**
     * Only stores the count; the dots change the next time the view draws.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setRadius(final float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setStrokeColor(final int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(final float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

}
