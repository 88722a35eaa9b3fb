package app.adapter.provider;

/**
 * 默认的加载更多View提供者
 */
public class DefaultLoadMoreProvider implements LoadMoreProvider {
}
