/*
 * Shared error handler for fire-and-forget statistics requests; it logs a fixed failure line and
 * discards the throwable.
 */
package superv.repository;

import com.jalrino.lib.superv.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * @brief 静默请求失败处理器
 */
public final class LogFailConsumer<T> implements Consumer<Throwable>{
    public static final LogFailConsumer INSTANCE = new LogFailConsumer();

    public final void accept(Throwable it) {
        Logger.d("SuperVRepository", "saveAppStatistics() called fail");
    }
}
