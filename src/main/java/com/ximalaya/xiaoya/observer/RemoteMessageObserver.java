/*
 * Callback fed by ObserverManager.onRemoteMessageRecieved with its namespace and message.
 */
package com.ximalaya.xiaoya.observer;

public interface RemoteMessageObserver {
    void onRemoteMessageRecieved(String remoteId, String message);
}
