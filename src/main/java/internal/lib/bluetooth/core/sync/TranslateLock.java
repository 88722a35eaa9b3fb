package internal.lib.bluetooth.core.sync;

/**
 * 同声翻译单例创建时的锁对象
 */
public final class TranslateLock {
    private TranslateLock() {
    }
}
