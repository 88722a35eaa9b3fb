package com.miroria.app.phone.home.common

/**
 * 加载view状态操作事件监听
 */
interface IViewStatusActionEvent {

    /**
     * 展示加载中
     */
    fun showLoading()

    /**
     * 消除加载状态
     */
    fun dismissLoading()

    /**
     * 展示空数据状态
     */
    fun showEmpty()

    /**
     * 展示无网络状态
     */
    fun showNoNet()

    /**
     * 展示加载失败
     */
    fun showFail()

}
