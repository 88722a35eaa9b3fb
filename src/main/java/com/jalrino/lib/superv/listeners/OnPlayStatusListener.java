package com.jalrino.lib.superv.listeners;

public interface OnPlayStatusListener {
    /**
     * state is one of the sdk's PlayBackStateObserver.State codes.
     */
    void onPlayBackStateChanged(int state, String mediaInfoJson);
}
