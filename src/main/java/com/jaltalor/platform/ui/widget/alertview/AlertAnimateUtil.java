/*
 * Maps an alert's gravity to its enter or exit animation resource id, and isIn picks which one of
 * each pair is returned.
 */
package com.jaltalor.platform.ui.widget.alertview;

import android.view.Gravity;

import com.jaltalor.platform.R;

/**
 * 依据gravity 返回 相应位置的动画 动画
 */

public class AlertAnimateUtil {
    public static final int INVALID = -1;
    /**
     * Only exact gravity values match, so combinations such as TOP|LEFT fall to the default case.
     * LEFT and the single-axis centres also return -1, which equals INVALID and names no
     * animation.
     */
    public static int getAnimationResource(int position, boolean isIn) {
        switch (position) {
            case Gravity.LEFT:
                return -1;
            case Gravity.CENTER:
                return isIn ? R.anim.jaltalor_alert_fade_in_center : R.anim.jaltalor_alert_fade_out_center;
            case Gravity.CENTER_HORIZONTAL:
                return -1;
            case Gravity.CENTER_VERTICAL:
                return -1;
            case Gravity.RIGHT:
                return isIn ? R.anim.jaltalor_alert_slide_in_right : R.anim.jaltalor_alert_slide_out_right;
            case Gravity.TOP:
                return isIn ? R.anim.jaltalor_alert_slide_in_top : R.anim.jaltalor_alert_slide_out_top;
            case Gravity.BOTTOM:
                return isIn ? R.anim.jaltalor_alert_slide_in_bottom : R.anim.jaltalor_alert_slide_out_bottom;
            default:
                break;
        }
        return INVALID;
    }

}
