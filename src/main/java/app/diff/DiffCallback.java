/*
 * Lets DiffUtil compare a task's old and new lists. Item identity, content equality and change
 * payloads are delegated to the item callback in the controller's diffConfig. Null entries are
 * handled here instead: two nulls count as the same item with the same contents, while a null
 * paired with a non-null item matches on neither.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

public final class DiffCallback extends DiffUtil.Callback {
    public final DiffTask task;

    public DiffCallback(DiffTask task) {
        this.task = task;
    }

    @Override public int getOldListSize() {
        return task.oldList.size();
    }

    @Override public int getNewListSize() {
        return task.newList.size();
    }

    /**
     * Returns true for two nulls, false for a null next to a non-null item, and otherwise whatever
     * the configured item callback decides.
     */
    @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            return task.controller.diffConfig.getDiffCallback().areItemsTheSame(oldItem, newItem);
        }

        if (oldItem == null && newItem == null) {
            return true;
        }

        return false;
    }

    /**
     * Follows the same null rules as areItemsTheSame, so two null entries are never reported as
     * changed.
     */
    @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            return task.controller.diffConfig.getDiffCallback().areContentsTheSame(oldItem, newItem);
        }

        if (oldItem == null && newItem == null) {
            return true;
        }

        return false;
    }

    /**
     * DiffUtil asks for a payload only for pairs that are the same item with changed contents.
     * Under the null rules above, no pair with a null side can reach this point, so the
     * AssertionError marks an impossible case.
     */
    @Override public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Object oldItem = task.oldList.get(oldItemPosition);
        Object newItem = task.newList.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            return task.controller.diffConfig.getDiffCallback().getChangePayload(oldItem, newItem);
        }

        throw new AssertionError();
    }
}
