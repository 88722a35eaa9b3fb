/*
 * Groups three compile-time integer constants under one object for shared use.
 */
package com.miroria.app.phone.home.utils

object HeaderViewConstant {

    const val FM_HEADER = 306184192
    const val SORT_HEAD_NAV = 352321536

    const val ADD_DEVICE_HEADER = 305201152

}
