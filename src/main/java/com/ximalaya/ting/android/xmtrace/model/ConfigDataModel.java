package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点配置文件的内容（Gson 解析）：页面配置 pages（曝光、离开、点击 tracks）、弹窗配置 dialogs、
 * 页面内滚动控件的区域曝光配置 scrollPages。initLogicPages 建立按 id 查找的索引。
 */
public class ConfigDataModel {

    /**
     * 页面 id（类名，或类名加标题）到其滚动配置
     */
    public static Map<String, PageScrollModel> pageScrollModels = new ConcurrentHashMap<>();

    @SerializedName("pages")
    public List<ConfigModel> pages;

    @SerializedName("dialogs")
    public List<ConfigModel.DialogView> dialogs;

    @SerializedName("scrollPages")
    public List<PageScrollModel> scrollPages;

    public transient Map<String, ConfigModel> pageMap;
    public transient Map<String, ConfigModel.TrackEvent> trackMap;
    public transient Map<String, ConfigModel.DialogView> dialogMap;

    /**
     * 建立页面、点击和弹窗的索引，并替换全局的滚动配置
     */
    public ConfigDataModel initLogicPages() {
        pageMap = new HashMap<>();
        trackMap = new HashMap<>();
        dialogMap = new HashMap<>();
        if (pages != null) {
            for (ConfigModel page : pages) {
                if (page == null) {
                    continue;
                }
                page.findLogicPages();
                if (page.pageId != null) {
                    pageMap.put(page.pageId, page);
                }
                if (page.trackEvens != null) {
                    for (ConfigModel.TrackEvent track : page.trackEvens) {
                        if (track != null && track.viewId != null) {
                            trackMap.put(track.viewId, track);
                        }
                    }
                }
            }
        }
        if (dialogs != null) {
            for (ConfigModel.DialogView dialog : dialogs) {
                if (dialog != null && dialog.path != null) {
                    dialogMap.put(dialog.path, dialog);
                }
            }
        }
        Map<String, PageScrollModel> scrollModels = new ConcurrentHashMap<>();
        if (scrollPages != null) {
            for (PageScrollModel model : scrollPages) {
                if (model != null && model.pageId != null && model.scrIncludeTrace != null) {
                    scrollModels.put(model.pageId, model);
                }
            }
        }
        pageScrollModels = scrollModels;
        return this;
    }

    /**
     * 带标题的页面配置优先，其次为只按类名的配置
     */
    public ConfigModel findPage(String pageId, String title) {
        if (pageMap == null || pageId == null) {
            return null;
        }
        ConfigModel page = null;
        if (title != null) {
            page = pageMap.get(pageId + title);
        }
        return page != null ? page : pageMap.get(pageId);
    }

    public ConfigModel.TrackEvent findTrack(String viewId) {
        if (trackMap == null || viewId == null) {
            return null;
        }
        return trackMap.get(viewId);
    }

    public ConfigModel.DialogView findDialog(String path) {
        if (dialogMap == null || path == null) {
            return null;
        }
        return dialogMap.get(path);
    }

    /**
     * 一个页面的滚动控件配置：滚动控件的 viewId 到需要区域曝光的元素配置
     */
    public static class PageScrollModel {
        public String pageId;

        @SerializedName("scrollViews")
        public Map<String, List<ConfigModel.Scroll>> scrIncludeTrace;

        public boolean existScrollview(String scrollViewId) {
            return scrollViewId != null && scrIncludeTrace != null && scrIncludeTrace.containsKey(scrollViewId);
        }
    }
}
