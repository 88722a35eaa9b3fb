/*
 * Holds the shown or hidden flag that overlay subclasses flip in showView and hideView.
 */
package com.miroria.app.phone.home.common.ui.suspension

abstract class IBaseSuspension {
    open fun hideView() {
        isShow = false
    }
    open fun showView() {
        isShow = true
    }

    var isShow = false

}
