/*
 * Builds OkHttp Request.Builder objects and query strings. GET URLs carry key=value pairs sorted
 * by key, and POST bodies are form fields, raw bytes, or JSON made by one shared Gson. Callers add
 * headers and call build themselves.
 */
package com.ximalaya.login.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import common.util.text.builder.LogBuilder;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseBuilder {
  public static final Gson GSON = new Gson();
  public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
  public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("application/x-www-form-urlencoded");

  /**
   * Appends the sorted pairs after a '?', so a base "/p" with {b=2, a=1} becomes "/p?a=1&b=2"; a
   * null or empty map returns baseUrl unchanged.
   */
  public static String splitUrl(String baseUrl, Map<String, Object> params) {
    if (params != null && !params.isEmpty()) {
      baseUrl = LogBuilder.startWith(baseUrl, "?").append(toHttpParams(params)).toString();
    }
    return baseUrl;
  }

  /**
   * Like splitUrl but joins with '&', for a baseUrl that already holds a query string.
   */
  public static String cutUrl(String baseUrl, Map<String, Object> params) {
    if (params != null && !params.isEmpty()) {
      baseUrl = LogBuilder.startWith(baseUrl, "&").append(toHttpParams(params)).toString();
    }
    return baseUrl;
  }

  public static Request.Builder get(String baseUrl, Map<String, Object> params) {
    if (params != null && !params.isEmpty()) {
      baseUrl = LogBuilder.startWith(baseUrl, "?").append(toHttpParams(params)).toString();
    }
    return new Request.Builder().url(baseUrl);
  }

  /**
   * Posts the bytes as given under the caller's media type string; nothing here compresses them.
   */
  public static Request.Builder postGzip(String url, byte[] bytes, String meidiaType) {
    RequestBody requestBody = RequestBody.create(MediaType.parse(meidiaType), bytes);
    return new Request.Builder().url(url).post(requestBody);
  }

  public static Request.Builder postFormBody(String url, Map<String, String> params) {
    FormBody.Builder builder = new FormBody.Builder();
    if (params != null) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        // Entries whose value is null or empty are left out of the form.
        if (!TextUtils.isEmpty(entry.getValue()))
          builder.add(entry.getKey(), entry.getValue());
      }
    }
    return new Request.Builder().url(url).post(builder.build());
  }

  public static Request.Builder post(String url, String content) {
    // Defaults to a JSON body.
    return post(url, content, false);
  }

  public static Request.Builder post(String url, String content, boolean useFormUrlEncoded) {
    RequestBody body;
    if (useFormUrlEncoded) {
      body = RequestBody.create(MEDIA_TYPE_TEXT, content);
    } else {
      body = RequestBody.create(MEDIA_TYPE_JSON, content);
    }
    return new Request.Builder().url(url).post(body);
  }

  public static Request.Builder post(String url, Object body) {
    RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, GSON.toJson(body));
    return new Request.Builder().url(url).post(requestBody);
  }

  /**
   * With a null map no body is attached, so the builder keeps OkHttp's default GET method.
   */
  public static Request.Builder post(String url, Map<String, Object> params) {
    Request.Builder builder = new Request.Builder().url(url);
    if (params != null) {
      RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, toJsonString(params));
      builder.post(body);
    }
    return builder;
  }

  public static String toHttpParams(Map<String, Object> parameters) {
    StringBuffer stringBuffer = new StringBuffer();
    // TreeMap orders keys naturally, so the output does not depend on the input map's order;
    // parameters must be non-null and hold no null key, or this line throws.
    Map<String, Object> sortedMap = new TreeMap<>();
    sortedMap.putAll(parameters);
    for (Map.Entry<String, Object> entry : sortedMap.entrySet()) {
      stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
    }
    // Drops the trailing '&' left by the loop; an empty map yields an empty string.
    if (!parameters.isEmpty()) {
      stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    }
    return stringBuffer.toString();
  }

  public static String toJsonString(Map<String, Object> object) {
    return GSON.toJson(object);
  }
}
