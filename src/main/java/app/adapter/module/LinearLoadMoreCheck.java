/*
 * Lets a load-more module turn loading on when the list can scroll. It is a Runnable for a
 * LinearLayoutManager: when run, it sets the module's isLoadMoreEnabled flag once the module
 * reports the content as scrollable.
 */
package app.adapter.module;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LinearLoadMoreCheck implements Runnable {

    public final RecyclerView.LayoutManager layoutManager;
    public final LoadMoreModule loadMoreModule;

    public LinearLoadMoreCheck(LoadMoreModule loadMoreModule, RecyclerView.LayoutManager layoutManager) {
        this.loadMoreModule = loadMoreModule;
        this.layoutManager = layoutManager;
    }

  @Override
  public void run() {
    // The cast requires a LinearLayoutManager; with any other manager, run throws
    // ClassCastException. If the check returns false, the flag is left as it is and is never
    // cleared here.
    if (loadMoreModule.isContentScrollable(((LinearLayoutManager) layoutManager))) {
      loadMoreModule.isLoadMoreEnabled = true;
    }
  }
}
