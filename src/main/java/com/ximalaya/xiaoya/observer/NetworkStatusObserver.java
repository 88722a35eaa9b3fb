package com.ximalaya.xiaoya.observer;

public interface NetworkStatusObserver {
    void onNetworkStatusChanged(int networkStatus);
}
