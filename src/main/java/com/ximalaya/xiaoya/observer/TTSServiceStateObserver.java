/*
 * Receives each state int given to ObserverManager.onTTSServiceStateChanged, unchanged.
 */
package com.ximalaya.xiaoya.observer;

public interface TTSServiceStateObserver {
    void onTTSServiceStateChanged(int code);
}
