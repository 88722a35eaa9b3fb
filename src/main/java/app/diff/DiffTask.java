package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * One diff run of a {@link DiffController}: computes the difference between the adapter's list
 * and the new list on the background executor, then applies it on the main thread.
 */
public final class DiffTask<T> implements Runnable {
    public final DiffController<T> controller;
    public final int generation;
    public final List<T> oldList;
    public final List<T> newList;
    public final Runnable onDone;

    public DiffTask(DiffController<T> controller, int generation, List<T> oldList, List<T> newList, Runnable onDone) {
        this.controller = controller;
        this.generation = generation;
        this.oldList = oldList;
        this.newList = newList;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(this));
        controller.mainThreadExecutor.execute(new ApplyDiffRunnable(this, result));
    }
}
