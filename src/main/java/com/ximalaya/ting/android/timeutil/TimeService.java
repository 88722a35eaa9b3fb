/*
 * Estimates server time from one HTTP request and the monotonic elapsedRealtime clock. sync()
 * fetches the server's current time and stores it in serverTime, paired with the elapsedRealtime
 * reading in start. currentTimeMillis() extrapolates from that pair but keeps the device clock
 * unless the two differ by two minutes or more. Both static fields are written on OkHttp's
 * callback thread.
 */
package com.ximalaya.ting.android.timeutil;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TimeService {
    /**
     * Server time in ms at the instant recorded in start; zero until a sync succeeds.
     */
    public static long serverTime;
    public static long start;
    public final static String url = "http://mermaid.audioapp.example/config/ts/v1/currTime";
    public static AtomicBoolean isSync = new AtomicBoolean(false);

    public static long currentTimeMillis() {
        // Before a successful sync one of these is zero and the device clock is used. Example:
        // serverTime 1,000,000, start 5,000 and elapsedRealtime 6,000 give 1,001,000; a device
        // clock of 1,050,000 differs by 49,000 ms, under 120,000, so the device clock is returned.
        if (serverTime > 0 && start > 0) {
            long result = serverTime + (SystemClock.elapsedRealtime() - start);
            if (Math.abs(result - System.currentTimeMillis()) < 120000) {
                return System.currentTimeMillis();
            }
            return result;
        } else {
            return System.currentTimeMillis();
        }
    }

    public static void sync() {
        // After a success isSync stays true, so later calls do nothing; both failure paths reset
        // it so sync() can run again.
        if (!isSync.get()) {
            isSync.set(true);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            // the system property xmtrace.time.url points the sync at another time service
            Request.Builder requestBuilder = new Request.Builder().get().url(System.getProperty("xmtrace.time.url", url));
            Call timeCall = client.newCall(requestBuilder.build());
            final long startTime = SystemClock.elapsedRealtime();
            timeCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isSync.set(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    long finishTime = SystemClock.elapsedRealtime();
                    start = finishTime;
                    // half the round trip, to compensate for network latency
                    final long delay = (finishTime - startTime) / 2;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        long data = jsonObject.getLong("data");
                        // Re-reading the clock after parsing folds the parse time into serverTime:
                        // startTime 1,000 and finishTime 1,400 give delay 200, and 10 ms of
                        // parsing yields serverTime = data + 210 paired with start 1,410.
                        finishTime = SystemClock.elapsedRealtime();
                        serverTime = finishTime - start + (data + delay);
                        start = finishTime;
                    } catch (Exception e) {
                        isSync.set(false);
                    }
                }
            });
        }
    }

}
