/*
 * Callback contract that reports play-state changes and completion with an error code for a given
 * sessionId.
 */
package com.jalrino.lib.superv.listeners;

public interface OnTTSListener {
    void onTTSStateChanged(int sessionId, int playState);

    void onTTSPlayCompleted(int sessionId, int errorCode);
}
