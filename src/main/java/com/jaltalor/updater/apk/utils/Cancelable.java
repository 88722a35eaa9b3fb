package com.jaltalor.updater.apk.utils;

public interface Cancelable {
    void cancel();
}
