/*
 * Receives each id given to ObserverManager.onUXThinkingTimeout, unchanged.
 */
package com.ximalaya.xiaoya.observer;

public interface UXThinkingTimeoutObserver {
    void onUXThinkingTimeout(int id);
}
