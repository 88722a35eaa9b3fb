package com.jaltalor.platform.utils;

/**
 * 可为 null 的值的容器（Rx 流中不能直接发 null）。
 */
public class Optional<T> {
    public final T value;

    public Optional(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
