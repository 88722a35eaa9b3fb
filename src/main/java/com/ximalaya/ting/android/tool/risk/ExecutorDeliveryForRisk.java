/*
 * Moves risk-verification results onto the thread of a given Handler, so callers get
 * IRiskVerifyCallback calls there rather than on a network thread. Each post wraps the outcome in
 * a runnable whose postCode picks which callback method runs.
 */
package com.ximalaya.ting.android.tool.risk;

import android.os.Handler;

import java.util.concurrent.Executor;

public class ExecutorDeliveryForRisk {
    /**
     * Posts each command to the handler's queue, so deliveries run in posting order on that
     * handler's looper thread.
     */
    public final Executor mResponsePoster;

    public ExecutorDeliveryForRisk(final Handler handler) {
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * postCode 1 routes to onFail(code, message); the token stays null.
     */
    public <T> void postError(int code, String message, IRiskVerifyCallback callback) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(1, code, message, null, callback));
    }

    /**
     * postCode 0 routes to onSuccess(token); code and message keep their default values.
     */
    public <T> void postSuccess(IRiskVerifyCallback callback, String token) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(0, token, callback));
    }

    private class ResponseDeliveryRunnable implements Runnable {
        public int postCode;
        public IRiskVerifyCallback callback;
        public String token;
        public int code;
        public String message;

        public ResponseDeliveryRunnable(int postCode, int code, String message, String token, IRiskVerifyCallback callback) {
            this.postCode = postCode;
            this.code = code;
            this.message = message;
            this.callback = callback;
            this.token = token;
        }

        public ResponseDeliveryRunnable(int postCode, String token, IRiskVerifyCallback callback) {
            this.postCode = postCode;
            this.callback = callback;
            this.token = token;
        }

        @Override
        public void run() {
            // A null callback makes the delivery a no-op.
            if (callback == null) {
                return;
            }
            // A postCode other than 0 or 1 calls nothing.
            if (postCode == 0) {
                callback.onSuccess(token);
            } else if (postCode == 1) {
                callback.onFail(code, message);
            }
        }
    }
}
