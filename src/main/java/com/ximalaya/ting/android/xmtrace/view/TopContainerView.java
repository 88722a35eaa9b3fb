/*
 * Wraps a content view in a FrameLayout that carries an integer page key and logs a debug line
 * after each drawing pass. The wrapper takes over the content view's layout params, so it can sit
 * in the content's old slot, while the content fills the wrapper.
 */
package com.ximalaya.ting.android.xmtrace.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ximalaya.ting.android.xmtrace.utils.XMLog;

public class TopContainerView extends FrameLayout {
    public static final String TAG = "TopContainerView";
    /**
     * Key of the page this wrapper belongs to. It is fixed at construction.
     */
    public final int pageObjectKey;

    public TopContainerView(Context context, int pageObjectKey) {
        super(context);
        this.pageObjectKey = pageObjectKey;
    }

    /**
     * contentView must have no parent, because addView throws IllegalStateException for a view
     * that already has one.
     */
    public static View wrap(int pageKey, View contentView) {
        Context context = contentView.getContext();
        TopContainerView parentView = new TopContainerView(context, pageKey);
        if (contentView.getLayoutParams() != null)
        {
            parentView.setLayoutParams(contentView.getLayoutParams());
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(contentView, params);
        return parentView;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The log comes after super, so it marks the point where every child has been drawn.
        super.dispatchDraw(canvas);
        XMLog.d(TAG, "绘制完成 -------");
    }
}
