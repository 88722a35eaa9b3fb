package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class ApplyDiffRunnable implements Runnable {

    public final DiffUtil.DiffResult callback;
    public final DiffTask task;

    public ApplyDiffRunnable(DiffTask task, DiffUtil.DiffResult callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override public void run() {
        if (task.controller.maxGeneration != task.generation) return;

        List newList = task.newList;
        DiffUtil.DiffResult callback = this.callback;
        Runnable onDone = task.onDone;

        List previousList = task.controller.adapter.getData();
        task.controller.adapter.setData(newList);

        callback.dispatchUpdatesTo(task.controller.listUpdateCallback);
        task.controller.commitList(previousList, onDone);
    }
}
