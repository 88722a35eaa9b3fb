package com.ximalaya.xiaoya.observer;

public interface AuthStateObserver {
    void onAuthStateChanged(int state);
}
