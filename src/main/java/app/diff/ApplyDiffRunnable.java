package app.diff;

import c.u.a.n;

import java.util.List;

public final class ApplyDiffRunnable implements Runnable {

    public final n.b_2 callback;
    public final DiffTask task;

    public ApplyDiffRunnable(DiffTask task, n.b_2 callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override public void run() {
        if (task.controller.maxGeneration != task.generation) return;

        List newList = task.newList;
        n.b_2 callback = this.callback;
        Runnable onDone = task.onDone;

        List previousList = task.controller.adapter.getData();
        task.controller.adapter.setData$com_github_CymChad_brvah(newList);

        callback.a(task.controller.listUpdateCallback);
        task.controller.commitList(previousList, onDone);
    }
}
