package app.listener;

/**
 * 标记: 支持加载更多的模块
 */
public interface LoadMoreHandler {
}
