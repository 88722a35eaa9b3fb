/*
 * Applies a finished diff on the thread that runs it, unless a newer diff has started since this
 * one.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class ApplyDiffRunnable implements Runnable {

    public final DiffUtil.DiffResult diffResult;
    public final DiffTask task;

    public ApplyDiffRunnable(DiffTask task, DiffUtil.DiffResult diffResult) {
        this.task = task;
        this.diffResult = diffResult;
    }

    @Override public void run() {
        // A task whose generation is no longer the latest is dropped, so a slow, older diff cannot
        // overwrite newer data.
        if (task.controller.maxGeneration != task.generation) return;

        List previousList = task.controller.adapter.getData();
        // The adapter's data is swapped before dispatchUpdatesTo, so the change notifications
        // match the new list. The previous list is captured first so commitList can receive it.
        task.controller.adapter.setData(task.newList);

        diffResult.dispatchUpdatesTo(task.controller.listUpdateCallback);
        task.controller.commitList(previousList, task.onDone);
    }
}
