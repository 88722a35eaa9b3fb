/*
 * Runnable tied to a load-more module whose run method does nothing.
 */
package app.adapter.module;

public final class LoadMoreNoop implements Runnable {

  public final LoadMoreModule loadMoreModule;

  public LoadMoreNoop(LoadMoreModule loadMoreModule) {
    this.loadMoreModule = loadMoreModule;
  }

  @Override public void run() {
  }
}
