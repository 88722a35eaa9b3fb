package com.jaltalor.platform.http.api;

import retrofit2.http.GET;
import retrofit2.http.Url;
import com.jaltalor.rxcore.Observable;

/**
 * 通用接口：按完整地址取回文本
 */
public interface CommonApi {

    @GET
    Observable<String> get(@Url String url);
}
