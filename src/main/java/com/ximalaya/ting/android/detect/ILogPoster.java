package com.ximalaya.ting.android.detect;

/**
 * Receives the reasons PhoneGrade gives for its device type (set through setILogPoster).
 */
public interface ILogPoster {

    void postMessage(String message);
}
