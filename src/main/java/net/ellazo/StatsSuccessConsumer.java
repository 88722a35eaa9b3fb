/*
 * RxJava success callback for the statistics upload that logs the response through one shared
 * instance, using String.valueOf so that a null response prints as "null".
 */
package net.ellazo;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class StatsSuccessConsumer<T> implements Consumer<Object> {
    public static final StatsSuccessConsumer INSTANCE;

    public StatsSuccessConsumer() {
    }

    @Override
    public final void accept(Object it) {
        Log.d("SuperVRepository", "saveAppStatistics() called success " + String.valueOf(it));
    }

    static {
        INSTANCE = new StatsSuccessConsumer<>();
    }
}
