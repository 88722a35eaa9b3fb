/*
 * Visibility flag for one header view, keyed by its SourceSortId.
 */
package com.jaltalor.platform.utils.headviewintercept

data class HeadViewBean(val SourceSortId: Int, var isShow: Boolean)
