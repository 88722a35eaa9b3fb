package com.ximalaya.xiaoya.observer;

public interface AlertStateObserver {
    void onAlertStateChanged(String alertToken, int state, String[] allState);
}
