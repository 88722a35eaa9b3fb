/*
 * Turns a fling into a WheelView scroll by passing only the vertical velocity to
 * wheelView.scrollBy. The horizontal velocity and both motion events are ignored, and returning
 * true marks the fling as consumed.
 */
package com.jaltalor.platform.ui.widget.contrarywind.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaltalor.platform.ui.widget.contrarywind.view.WheelView;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public LoopViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }
}
