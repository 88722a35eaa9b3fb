/*
 * Callback contract that reports received text (isLast marks the final chunk), error codes and
 * state changes, each tagged with a sessionId.
 */
package com.jalrino.lib.superv.listeners;

public interface OnASRListener {

    void onASRReceived(int sessionId, boolean isLast, String text);
    void onASRError(int sessionId, int errorCode);
    void onASRStateChanged(int sessionId, int state);
}
