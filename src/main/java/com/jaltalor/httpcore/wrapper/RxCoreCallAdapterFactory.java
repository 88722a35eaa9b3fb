package com.jaltalor.httpcore.wrapper;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 让接口方法返回 {@link Observable}：订阅时同步执行请求，发出响应体；失败交给 onError。
 */
public class RxCoreCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                return Observable.create(new Func1<Void, Object>() {
                    @Override
                    public Object call(Void aVoid) {
                        Response<Object> response;
                        try {
                            response = call.clone().execute();
                        } catch (IOException e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        if (!response.isSuccessful()) {
                            String error = null;
                            try {
                                // the server's own message (an openapi error's error_desc), as refused answers of code and msg show theirs
                                error = response.errorBody() != null ? new JSONObject(response.errorBody().string()).optString("error_desc", null) : null;
                            } catch (IOException | JSONException ignored) {
                            }
                            throw new RuntimeException(error != null ? error : "HTTP " + response.code() + " " + response.message());
                        }
                        return response.body();
                    }
                });
            }
        };
    }
}
