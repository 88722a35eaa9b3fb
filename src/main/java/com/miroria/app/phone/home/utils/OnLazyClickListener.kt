/*
 * Click listener that calls onLazyClick only for a non-null view whose clickEnable() check passes.
 */
package com.miroria.app.phone.home.utils

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
  override fun onClick(v: View?) {
    if (v != null) {
      if (v.clickEnable()) {
        onLazyClick(v)
      }
    }
  }
  
  fun onLazyClick(v: View)
}
