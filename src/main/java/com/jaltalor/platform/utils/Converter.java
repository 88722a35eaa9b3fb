package com.jaltalor.platform.utils;

/**
 * 数据类型转换。
 */
public interface Converter<F, T> {
    T convert(F from);
}
