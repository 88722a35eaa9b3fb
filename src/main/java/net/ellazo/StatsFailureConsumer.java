/*
 * RxJava error callback for the statistics upload that logs a fixed failure message at debug level
 * and ignores the throwable; one shared instance is kept.
 */
package net.ellazo;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class StatsFailureConsumer<T> implements Consumer<Throwable> {
    public static final StatsFailureConsumer INSTANCE;

    public StatsFailureConsumer() {
    }

    public void accept(Throwable it) {
        Log.d("SuperVRepository", "saveAppStatistics() called fail");
    }

    static {
        INSTANCE = new StatsFailureConsumer<>();
    }
}
