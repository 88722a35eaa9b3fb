package com.jaltalor.platform.sdk.push;

import android.app.Application;
import android.content.Context;

/**
 * 消息推送通道。Holder.INSTANCE 为宿主提供的推送实现，收到的消息交给 Handler 打开页面。
 */
public interface MessagePush {

    void init(Application application, Handler handler);

    class Holder {
        /**
         * 宿主的推送实现，在 JaltalorPlatform.init 之前设置。
         */
        public static MessagePush INSTANCE;
    }

    interface Handler {
        void openPage(Context context, int jumpType, String value, String flag);

        void openUrl(Context context, String url);
    }
}
