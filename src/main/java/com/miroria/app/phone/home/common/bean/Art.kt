package com.miroria.app.phone.home.common.bean

/**
 * Cover art of a media item.
 */
data class Art(val large: String = "")
