package com.jaltalor.platform.xiaoyaos.utils;

import java.io.Closeable;

/**
 * 收集进行中的请求，页面或指令结束时一并关闭。
 */
public interface CloseCollector {
    void addCloseable(Closeable closeable);
}
