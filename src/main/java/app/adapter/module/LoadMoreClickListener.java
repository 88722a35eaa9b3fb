/*
 * Handles a click on the load-more view. It calls the module's loadMore only in two cases: the
 * last load failed or completed, or the status is End while loadMoreInProgress is set. Every other
 * status is ignored.
 */
package app.adapter.module;

import android.view.View;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

public final class LoadMoreClickListener implements View.OnClickListener {

  public final LoadMoreModule loadMoreModule;

  public LoadMoreClickListener(LoadMoreModule loadMoreModule) {
    this.loadMoreModule = loadMoreModule;
  }

  @Override public void onClick(View v) {
    LoadMoreStatus status = loadMoreModule.loadMoreStatus;
    if (status == LoadMoreStatus.Fail || status == LoadMoreStatus.Complete) {
      loadMoreModule.loadMore();
    } else if (loadMoreModule.loadMoreInProgress && status == LoadMoreStatus.End) {
      loadMoreModule.loadMore();
    }
  }
}
