/*
 * Pairs a dipsId with a command value typed Any, which callers must cast.
 */
package com.miroria.app.phone.home.business.ai.bean

data class Command(
    val dipsId: String,
    val commandValue: Any
)
