package com.ximalaya.ting.android.loginservice.base;

import android.content.Context;

import java.util.Map;

/**
 * 登录服务的网络请求由接入方提供
 */
public interface IRequestData {
    Context getContext();

    String get(String url, Map<String, String> params) throws LoginException;

    String postByJson(String url, Map<String, String> params) throws LoginException;
}
