package com.jaltalor.platform.http.bean;

/**
 * 返回是否成功
 */
public interface ResultState {

    boolean hasSuccess();
}
