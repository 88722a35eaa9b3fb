/*
 * Runnable for StaggeredGridLayoutManager lists that turns the module's isLoadMoreEnabled flag on.
 * It does this when the last fully visible position does not reach the end of the adapter, so the
 * items do not all fit on screen.
 */
package app.adapter.module;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class StaggeredLoadMoreCheck implements Runnable {

  public final RecyclerView.LayoutManager layoutManager;
  public final LoadMoreModule loadMoreModule;

  public StaggeredLoadMoreCheck(LoadMoreModule loadMoreModule, RecyclerView.LayoutManager layoutManager) {
    this.loadMoreModule = loadMoreModule;
    this.layoutManager = layoutManager;
  }

  @Override
  public void run() {
    // The array holds one slot per span. findLastCompletelyVisibleItemPositions fills each slot
    // with that span's last fully visible adapter position. A manager that is not staggered throws
    // ClassCastException here.
    int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount() ];
    ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(positions);
    // The flag is set only when findMaxPosition's result plus one differs from getItemCount(). For
    // example, a result of 9 with 10 items leaves the flag unchanged, while 6 with 10 items sets
    // it.
    if (loadMoreModule.findMaxPosition(positions) + 1 != loadMoreModule.adapter.getItemCount()) {
      loadMoreModule.isLoadMoreEnabled = true;
    }
  }
}
