package com.jaltalor.platform.xiaoyaos.request;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.xiaoyaos.Utils;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 默认的 NLU 请求：文本编码后的 URL 在后台线程 GET（{@link NetUtils}），解析为 {@link NluEntity} 后在主线程回调。
 * 返回的 Closeable 关闭后不再回调。
 */
public class DefalutRequest extends NluRequest {

    @Override
    public Closeable startEncodeRequestNlu(final String url, final NluCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final AtomicBoolean closed = new AtomicBoolean();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = NetUtils.get(url);
                final NluEntity entity = json == null ? null : Utils.fromJson(json, NluEntity.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed.get()) {
                            return;
                        }
                        if (entity == null || entity.getResult() == null) {
                            callback.onFailure(json == null ? "network error" : "nlu result is empty");
                        } else {
                            callback.onSuccess(entity);
                        }
                    }
                });
            }
        }, "NluRequest").start();
        return new Closeable() {
            @Override
            public void close() {
                closed.set(true);
            }
        };
    }
}
