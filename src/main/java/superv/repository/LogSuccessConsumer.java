/*
 * Shared success handler for the statistics requests; it logs a fixed line followed by the
 * response object's toString.
 */
package superv.repository;

import com.jalrino.lib.superv.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * @brief 静默请求成功处理器
 */
public final class LogSuccessConsumer<T> implements Consumer<Object> {
    public static final LogSuccessConsumer INSTANCE = new LogSuccessConsumer();

    public final void accept(Object it) {
        Logger.d("SuperVRepository", "saveAppStatistics() called success "+it);
    }
}
