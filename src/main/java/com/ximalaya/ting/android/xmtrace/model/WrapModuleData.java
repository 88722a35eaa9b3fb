package com.ximalaya.ting.android.xmtrace.model;

/**
 * 同时携带模块数据和元素本身数据
 */
public class WrapModuleData {
    public Object module;
    public Object data;

    public WrapModuleData(Object module, Object data) {
        this.module = module;
        this.data = data;
    }
}
