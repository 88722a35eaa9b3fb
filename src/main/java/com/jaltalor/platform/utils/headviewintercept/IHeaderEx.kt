/*
 * Header-view contract: one method receives the shown-type list and a per-type view cache, and the
 * other builds the views for a type.
 */
package com.jaltalor.platform.utils.headviewintercept

import android.content.Context
import android.view.View

interface IHeaderEx {
    fun getShowViewType(showTypes: MutableList<Int>, cacheViews: MutableMap<Int, MutableList<View>>)
    fun getHeaderView(context: Context, type: Int, channelTop: Any?): MutableList<View>
}
