package app.diff;

import c.u.a.n;

public final class DiffCallback extends n.a_2 {
    public final DiffTask task;

    public DiffCallback(DiffTask task) {
        this.task = task;
    }

    @Override public int b() {
        return task.oldList.size();
    }

    @Override public int a() {
        return task.newList.size();
    }

    @Override public boolean a(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            task.controller.diffConfig.getDiffCallback();
            // 此处抛出空指针异常
            throw null;
        }

        if (oldItem == null && newItem == null) {
            return true;
        }

        throw new AssertionError();
    }

    @Override public boolean b(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            task.controller.diffConfig.getDiffCallback();
            // 此处抛出空指针异常
            throw null;
        }

        if (oldItem == null && newItem == null) {
            return true;
        }

        return false;
    }

    @Override public Object c(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            task.controller.diffConfig.getDiffCallback();
            // 此处抛出空指针异常
            throw null;
        }

        throw new AssertionError();
    }
}
