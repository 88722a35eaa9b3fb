/*
 * Carries a navigation destination's coordinates as strings, together with a willNav flag.
 */
package com.miroria.app.phone.home.modules.navgation.bean

data class NavigationBean(
        val endLng: String,
        val endlat:String,
        val willNav: Boolean
)
