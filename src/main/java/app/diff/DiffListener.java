/*
 * Callback that receives the previous and current lists after the data changes.
 */
package app.diff;

import java.util.List;

public interface DiffListener<T> {
    void onDataChanged(List<T> previousList, List<T> currentList);
}
