package com.ximalaya.xiaoya.observer;

public interface PushObserver {
    void onPushReceived(String namespace, String pushContent);
}
