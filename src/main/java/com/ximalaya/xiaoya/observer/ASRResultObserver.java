package com.ximalaya.xiaoya.observer;

/**
 * Receives the recognised text and the understanding result of each interaction. Every method
 * does nothing unless overridden; a result is not intercepted by default.
 */
public class ASRResultObserver {

    public void onASRResultReceive(String content) {
    }

    public void onNluResultReceive(String content) {
    }

    public boolean onNluResultReceiveOrIntercept(String content) {
        return false;
    }
}
