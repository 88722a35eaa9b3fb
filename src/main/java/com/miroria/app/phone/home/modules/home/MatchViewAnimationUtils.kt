/*
 * Drives a drop-down panel's open and close effects on three optional views: a semi-transparent
 * background, the panel content and a pull-down arrow. showAnimation slides the content down into
 * place, turns the arrow from 0 to 180 degrees and fades the background in. hiddenAnimation runs
 * the same three effects in reverse. The background fade makes its view visible before fading in
 * and sets it GONE after fading out.
 */
package com.miroria.app.phone.home.modules.home

import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

object MatchViewAnimationUtils {
    /**
     * Length in milliseconds of the arrow turn and the background fade. The content slide passes
     * its own 500 ms instead.
     */
    const val DURATION: Long = 300

    /**
     * Chooses the fade direction in showAndHiddenAnimation: STATE_SHOW fades from 0 to 1, and
     * STATE_HIDDEN fades from 1 to 0 and then hides the view.
     */
    enum class AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * 上面弹出动画
     */
    fun showAnimation(parentBackgroundView: View?, child: View?, childPullDown: View?) {
        // Any exception thrown while starting the animations is logged under this object's simple
        // class name and is not rethrown to the caller.
        try {
            // 子布局动画
            child?.startAnimation(createTranslateAnimation(0.0f, 0.0f, -1.0f, 0.0f, 500))
            // 下拉按钮
            childPullDown?.startAnimation(createRoAnimation(0f, 180f))
            // 半透明背景是渐变
            showAndHiddenAnimation(parentBackgroundView, AnimationState.STATE_SHOW)
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "ktTry: ${e.message} $e exception--")
        }
    }

    /**
     * 下拉收起动画
     */
    fun hiddenAnimation(parentBackgroundView: View?, child: View?, childPullDown: View?) {
        // The order is the reverse of showAnimation. The background fade starts first, then the
        // content slides from its place (0) to one of its own heights above (-1.0).
        try {
            // 半透明背景是渐变
            MatchViewAnimationUtils.showAndHiddenAnimation(parentBackgroundView, MatchViewAnimationUtils.AnimationState.STATE_HIDDEN
            )
            // 子布局动画
            child?.startAnimation(
                MatchViewAnimationUtils.createTranslateAnimation(
                    0.0f, 0.0f, 0.0f, -1.0f,
                    500
                )
            )
            // 下拉按钮
            childPullDown?.startAnimation(MatchViewAnimationUtils.createRoAnimation(180f, 0f))
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "ktTry: ${e.message} $e exception--")
        }
    }

    /**
     * 构造下拉动画
     */
    fun createRoAnimation(fromDegrees: Float, toDegrees: Float): Animation? {
        // A pivot of 0.5, 0.5 relative to the view itself turns it about its own centre. Going
        // from 0 to 180 leaves the arrow upside down.
        val animation = RotateAnimation(
            fromDegrees, toDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = DURATION
        animation.interpolator = DecelerateInterpolator()
        // fillAfter keeps the final angle after the turn ends, so an opened arrow stays at 180
        // degrees until hiddenAnimation turns it back to 0.
        animation.fillAfter = true

        return animation
    }

    /**
     * 构造平移的动画
     *
     * @param start_x  从哪个x轴位置开始
     * @param end_x    从哪个x轴位置结束
     * @param start_y  从哪个y轴位置开始
     * @param end_y    从哪个y轴位置结束
     * @param duration 动画时长
     */
    fun createTranslateAnimation(
        start_x: Float, end_x: Float, start_y: Float, end_y: Float, duration: Long
    ): Animation? {
        // All four values are fractions of the view's own size. A y of -1.0 is one full view
        // height above the laid-out position, and 0.0 is the laid-out position itself.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, start_x,
            Animation.RELATIVE_TO_SELF, end_x,
            Animation.RELATIVE_TO_SELF, start_y,
            Animation.RELATIVE_TO_SELF, end_y
        )
        translateAnimation.duration = duration
        translateAnimation.interpolator = DecelerateInterpolator()
        return translateAnimation
    }

    /**
     * 清除动画
     */
    fun clearAnimation(parentBackgroundView: View?, child: View?, childPullDown: View?) {
        try {
            parentBackgroundView?.clearAnimation()
            child?.clearAnimation()
            childPullDown?.clearAnimation()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "ktTry: ${e.message} $e exception--")

        }
    }


    /**
     * 背景变化透明度
     */
    fun showAndHiddenAnimation(view: View?, animationState: MatchViewAnimationUtils.AnimationState) {
        var fromAlpha = 0f
        var toAlpha = 0f
        if (animationState == MatchViewAnimationUtils.AnimationState.STATE_SHOW) {
            fromAlpha = 0f
            toAlpha = 1f
            // The view is made visible before the fade, so a GONE background can fade in.
            view?.visibility = View.VISIBLE
        } else if (animationState == MatchViewAnimationUtils.AnimationState.STATE_HIDDEN) {
            fromAlpha = 1f
            toAlpha = 0f
        }
        val alphaAnimation =
            AlphaAnimation(fromAlpha, toAlpha)
        alphaAnimation.duration = MatchViewAnimationUtils.DURATION
        alphaAnimation.fillAfter = true
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // While the fade runs, the background takes no focus, touches or clicks.
                // onAnimationEnd turns all three back on.
                view?.isFocusable = false
                view?.isEnabled = false
                view?.isClickable = false
            }

            override fun onAnimationEnd(animation: Animation) {
                // Clearing here drops the fillAfter end state, so after the fade the view draws at
                // normal alpha with the visibility set for its state.
                view?.clearAnimation()
                if (animationState == MatchViewAnimationUtils.AnimationState.STATE_HIDDEN) {
                    view?.visibility = View.GONE
                }
                view?.isFocusable = true
                view?.isEnabled = true
                view?.isClickable = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view?.animation = alphaAnimation
        alphaAnimation.start()
    }
}
