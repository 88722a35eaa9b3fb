package com.jaltalor.httpcore.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接口需要追加公共参数（app_key、device_id、sn、timestamp、nonce、sig 等），由
 * {@link com.jaltalor.httpcore.wrapper.ParamsInterceptor} 处理。
 * value: 0 不追加；1（默认）追加并签名；2 v2 接口，另带登录用户 uid。
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AddCommonParams {
    int value() default 1;
}
