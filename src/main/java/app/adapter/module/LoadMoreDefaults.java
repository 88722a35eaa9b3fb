/*
 * Class that cannot be instantiated and holds the shared load-more provider, a
 * DefaultLoadMoreProvider created when the class loads.
 */
package app.adapter.module;

import app.adapter.provider.DefaultLoadMoreProvider;
import app.adapter.provider.LoadMoreProvider;

/**
 * 默认的载入控制
 */
public final class LoadMoreDefaults {
  private LoadMoreDefaults() {

  }

  public static LoadMoreProvider defaultProvider = new DefaultLoadMoreProvider();
}
