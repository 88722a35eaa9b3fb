package com.ximalaya.ting.android.xmtrace.view;

/**
 * 标注容器内包含多个相同的子View
 */
public interface IMultiSameSubViewContainer {
}
