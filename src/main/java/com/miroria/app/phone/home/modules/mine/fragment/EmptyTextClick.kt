/*
 * Shared no-op TextView click handler; calling it has no effect.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.widget.TextView

internal object EmptyTextClick : ((TextView?) -> Unit) {
    override fun invoke(view: TextView?) {
    }
}
