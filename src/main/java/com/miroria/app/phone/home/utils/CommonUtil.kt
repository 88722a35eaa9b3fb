package com.miroria.app.phone.home.utils

import android.content.Context

object CommonUtil {
    /**
     * dp to pixels for this screen's density, rounded: 40 dp at density 3 is 120 px.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
