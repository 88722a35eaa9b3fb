package com.jaltalor.rxcore.functions;

public interface Func1<T, R> {
    R call(T t);
}
