/*
 * Defines paged loading of playlist items, a callback for page results, and a factory that picks a
 * loader class by playlist type. registerLoader maps a type code to a loader class. getPageLoader
 * reads the type from a PlaylistPage, creates the registered class through ClassUtil, initializes
 * it with that page and returns it. When no class is registered, or creation yields null, it
 * returns a shared default loader that reports no pages and a total of 0 and ignores every call.
 */
package com.jaltalor.platform.player.audio.entity;

import com.jaltalor.platform.player.audio.util.ClassUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页加载接口。
 */
public interface PlaylistLoader {

    /** 通过专辑ID加载音频。 */
    public static final int TYPE_ALBUM = 1;
    /** 加载付费内容音频。 */
    public static final int TYPE_PAY_ALBUM = 2;
    public static final int TYPE_XY_ALBUM = 3;

    /**
     * 初始化分页数据。
     */
    public void init(PlaylistPage playlistPage);

    /**
     * 是否有上一页。
     */
    public boolean hasPreviousPage();

    /**
     * 是否有下一页。
     */
    public boolean hasNextPage();

    /**
     * 加载上一页。
     */
    public void loadPreviousPage();

    /**
     * 加载下一页。
     */
    public void loadNextPage();

    public int getTotalCount();

    /**
     * Load results arrive through this callback, in onLoadSuccess or onLoadFailure.
     */
    public void setCallback(PageCallback callback);

    /**
     * 页面加载回调。
     */
    public static interface PageCallback {

        /**
         * 页面加载成功回调。
         * 
         * @param playables 加载到的音频列表数据
         */
        public void onLoadSuccess(int orientation, List<Playable> playables);

        /**
         * 页面加载失败回调。
         */
        public void onLoadFailure();

    }

    /**
     * 页加载器工厂
     */
    public static class Factory {

        /**
         * Public and mutable; registering a second class for the same type replaces the first.
         */
        public static Map<Integer, Class<? extends PlaylistLoader>> pageLoaderMap = new HashMap<>();

        /**
         * 获取指定的加载器。
         * 
         * @param playlistPage 分页数据
         * @return 加载器实现类，为空时返回默认页加载器
         */
        public static PlaylistLoader getPageLoader(PlaylistPage playlistPage) {
            // playlistPage must not be null; a page whose type was never set looks up type 0.
            Class<? extends PlaylistLoader> pageLoaderClass = pageLoaderMap.get(playlistPage.getPlaylistType());
            //已注册加载器类才去创建实例
            if (pageLoaderClass != null) {
                // Creates a new instance on every call; nothing is cached.
                PlaylistLoader pageLoader = (PlaylistLoader) ClassUtil.createFromClass(pageLoaderClass);
                if (pageLoader == null) {
                    return DEFAULT_PAGE_LOADER;
                }
                // init runs before the loader is returned, so callers receive a loader already
                // bound to this page; the default loader is returned without init.
                pageLoader.init(playlistPage);
                return pageLoader;
            }

            return DEFAULT_PAGE_LOADER;
        }

        /**
         * 注册加载器。
         * 
         * @param playlistType 通过{@link PlaylistPage}中的<code>setPageId</code>设置分页类别
         * @param pageLoaderClass 加载器类
         */
        public static void registerLoader(int playlistType, Class<? extends PlaylistLoader> pageLoaderClass) {
            pageLoaderMap.put(playlistType, pageLoaderClass);
        }

        /**
         * Keeps no state, so one shared instance serves every unregistered type.
         */
        public static final PlaylistLoader DEFAULT_PAGE_LOADER = new PlaylistLoader() {

            @Override
            public void setCallback(PageCallback callback) {

            }

            @Override
            public boolean hasPreviousPage() {
                return false;
            }

            @Override
            public boolean hasNextPage() {
                return false;
            }

            @Override
            public void loadPreviousPage() {

            }

            @Override
            public void loadNextPage() {

            }

            @Override
            public void init(PlaylistPage playlistPage) {

            }

            @Override
            public int getTotalCount() {
                return 0;
            }
        };
    }

}
