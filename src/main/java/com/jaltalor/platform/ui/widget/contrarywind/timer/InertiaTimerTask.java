/*
 * Runs repeatedly on a timer to slow a WheelView after a fling. Each tick shifts the wheel's total
 * scroll by a hundredth of the current velocity, reduces the speed by 20 and asks the view's
 * handler to redraw. Once the speed is 20 or less it cancels the view's scheduled future and posts
 * MSG_SETTLE instead. Without looping it bounces off the first and last item by clamping the
 * scroll and reversing at 40.
 */
package com.jaltalor.platform.ui.widget.contrarywind.timer;

import com.jaltalor.platform.ui.widget.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * Description: 平滑滚动的实现
 */

public final class InertiaTimerTask extends TimerTask {

    public final WheelView mWheelView;
    public final float mFirstVelocityY;
    public float mCurrentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks that the first tick has not yet taken and capped the starting
        // velocity.
        this.mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            // The starting speed is capped at 2000 in either direction, e.g. -3500 becomes -2000,
            // which is at most 20 units of scroll per tick.
            if (Math.abs(mFirstVelocityY) > 2000F)
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            else
                mCurrentVelocityY = mFirstVelocityY;
        }
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_SETTLE);
            return;
        }
        // A positive velocity lowers the total scroll; e.g. 2000 gives dy 20.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (float) (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (float) (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that limit becomes the position before this step,
            // so a step moving further outward is undone just below.
            if ((double) mWheelView.getTotalScrollY() - (double) itemHeight * 0.25D < (double) top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if ((double) mWheelView.getTotalScrollY() + (double) itemHeight * 0.25D > (double) bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }
            if (mWheelView.getTotalScrollY() <= top) {
                // 40 drops to 20 in the decrement below, which the next tick treats as settled;
                // -40 likewise becomes -20.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        if (mCurrentVelocityY < 0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }
        mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
