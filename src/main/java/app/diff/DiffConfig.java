package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * How a {@link DiffController} compares items, and where it computes the diff.
 */
public class DiffConfig<T> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private final Executor backgroundThreadExecutor;

    public DiffConfig(DiffUtil.ItemCallback<T> diffCallback) {
        this(diffCallback, Executors.newSingleThreadExecutor());
    }

    public DiffConfig(DiffUtil.ItemCallback<T> diffCallback, Executor backgroundThreadExecutor) {
        this.diffCallback = diffCallback;
        this.backgroundThreadExecutor = backgroundThreadExecutor;
    }

    public DiffUtil.ItemCallback<T> getDiffCallback() {
        return diffCallback;
    }

    public Executor getBackgroundThreadExecutor() {
        return backgroundThreadExecutor;
    }
}
