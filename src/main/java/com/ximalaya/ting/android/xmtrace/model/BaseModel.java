package com.ximalaya.ting.android.xmtrace.model;

/**
 * 配置数据模型的基类
 */
public class BaseModel {
}
