/*
 * Spins an ImageView continuously and saves where it stopped in the static currentDegree, so the
 * next spin, even from another instance, resumes at that angle.
 */
package com.jaltalor.platform.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ImageRotateAnim {
    public static float currentDegree = 0;//view保持的角度状态
    public ImageView imageView;
    public ValueAnimator animator;
    public boolean animStart = false;

    public ImageRotateAnim(ImageView imageView) {
        this.imageView = imageView;
        imageView.setRotation(currentDegree);
    }

    /**
     * 旋转动画
     *
     * @param start true 启动动画，false 停止动画
     */
    public void rotateAnim(boolean start) {
        if (start && !animStart) {//开始动画
            animStart = true;
            if (animator != null) {
                animator.removeAllUpdateListeners();
            }
            // One full turn every 20 seconds at constant speed, repeated forever, offset by
            // currentDegree; e.g. a stop after 5 s saves 90 degrees and the next spin begins at
            // 90.
            animator = ValueAnimator.ofFloat(0.0f, 360.0f);
            animator.setDuration(20000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (animation.isRunning()) {
                        imageView.setRotation(value + currentDegree);
                    }
                }
            });
            animator.start();
        } else if (!start) {//停止动画
            animStart = false;
            if (animator != null) {
                // Listeners are removed before end() so the jump to the final 360 value is not
                // applied to the view before its angle is saved.
                animator.removeAllUpdateListeners();
                animator.end();
                currentDegree = imageView.getRotation();
            }
        }
    }

    /**
     * Stops like rotateAnim(false) but leaves animStart set, so a later rotateAnim(true) starts
     * nothing until rotateAnim(false) is called.
     */
    public void cancel() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.end();
            currentDegree = imageView.getRotation();
        }
    }
}
