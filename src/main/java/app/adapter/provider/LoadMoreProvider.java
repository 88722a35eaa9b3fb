package app.adapter.provider;

/**
 * 加载更多的View提供者
 */
public interface LoadMoreProvider {
}
