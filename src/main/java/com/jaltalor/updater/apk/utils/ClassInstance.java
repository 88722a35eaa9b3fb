package com.jaltalor.updater.apk.utils;

/**
 * 按类延迟创建的单例（无参构造）。
 */
public class ClassInstance<T> {
    public final Class<? extends T> clazz;
    public T instance;

    public ClassInstance(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    public synchronized T get() {
        if (instance == null) {
            try {
                instance = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("create " + clazz.getName() + " failure.", e);
            }
        }
        return instance;
    }
}
