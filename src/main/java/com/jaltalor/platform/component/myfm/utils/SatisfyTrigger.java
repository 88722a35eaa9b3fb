/*
 * Runs a callback when every tracked action has been marked finished. finishAction records true in
 * actionStates and rechecks. clearAction records false, so the callback waits again.
 */
package com.jaltalor.platform.component.myfm.utils;

import android.util.SparseArray;

/**
 * 事项都达成后触发
 */
public class SatisfyTrigger {
    public final Runnable runnable;
    public final int[] actions;
    public final SparseArray<Boolean> actionStates;

    public SatisfyTrigger(Runnable runnable, int... actions) {
        this.runnable = runnable;
        this.actions = actions;
        actionStates = new SparseArray<>(actions.length);
    }

    private void checkFullFinish(){
        int size = actionStates.size();
        // Compares the count of recorded keys with actions.length, not which keys they are. With
        // actions {1, 2}, finishAction(1) gives size 1 and no run; finishAction(2) then gives size
        // 2, both true, and the callback runs.
        boolean flag = size > 0 && size == actions.length;
        for (int i = 0; i < size; i++) {
            flag &= actionStates.valueAt(i);
            if (!flag) break;
        }
        if (flag) {
            runnable.run();
        }

    }

    public void clear() {
        actionStates.clear();
    }

    public void clearAction(int action) {
        actionStates.put(action, false);
    }

    /**
     * 某事项达成后，进行标记
     */
    public void finishAction(int action) {
        actionStates.put(action, true);
        checkFullFinish();
    }

}
