/*
 * Callback contract that returns either a result string or an error message for a given sessionId.
 */
package com.jalrino.lib.superv.listeners;

public interface OnNLPListener {
    void onNLPResultSuccess(int sessionId, String result);

    void onNLPResultError(int sessionId, String errorMsg);
}
