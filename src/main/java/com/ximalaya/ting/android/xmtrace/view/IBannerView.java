package com.ximalaya.ting.android.xmtrace.view;

/**
 * 轮播图控件实现此接口，其子view的位置在生成viewId时被模糊处理
 */
public interface IBannerView {
}
