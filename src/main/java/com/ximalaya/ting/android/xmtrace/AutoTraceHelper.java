/*
 * Attaches trace data to views as view tags keyed by resource ids. bindData stores item data under
 * trace_id_key_bind_trace_data and a module type under trace_record_module_type. The four-argument
 * forms wrap module and item data together in a WrapModuleData, and the list forms pair the i-th
 * view with the i-th data item. Data callbacks, page callbacks, log tag maps and flags for groups
 * of identical child views are stored the same way, and getViewPath builds a path id for a view
 * through UtilFuns.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;

import java.util.List;
import java.util.Map;

/**
 * 接入即埋点（即所谓“接入埋点”）辅助类
 */
public class AutoTraceHelper {

    /**
     * Module type stored by the deprecated overloads, which take no module type of their own.
     */
    public static final String MODULE_DEFAULT = "default";

    @Deprecated
    public static void bindData(@Nullable View itemView, Object object) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_trace_data, object);
        itemView.setTag(R.id.trace_record_module_type, MODULE_DEFAULT);
    }

    @Deprecated
    public static void bindData(@Nullable View itemView, @Nullable DataWrap dataWrap) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_trace_data, dataWrap);
        itemView.setTag(R.id.trace_record_module_type, MODULE_DEFAULT);
    }

    /**
     * A later call on the same view replaces both tags, so a reused item view carries only its
     * latest binding.
     */
    public static void bindData(@Nullable View itemView, String moduleType, Object object) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_trace_data, object);
        itemView.setTag(R.id.trace_record_module_type, moduleType);                            // 设置模块的类型
    }

    public static void bindData(@Nullable View itemView, String moduleType, @Nullable DataWrap dataWrap) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_trace_data, dataWrap);
        itemView.setTag(R.id.trace_record_module_type, moduleType);
    }

    /**
     * 以新的WrapModuleData 形式去 绑定数据，使得同时
     * 可以获取 模块数据，本身item数据
     */
    public static void bindData(@Nullable View itemView, String moduleType, Object moduleData, Object viewData) {
        if (itemView == null) {
            return;
        }
        // A new WrapModuleData is created on each call, so module and item data are read back
        // together from one tag.
        itemView.setTag(R.id.trace_id_key_bind_trace_data, new WrapModuleData(moduleData, viewData));
        itemView.setTag(R.id.trace_record_module_type, moduleType);                            // 设置模块的类型
    }

    public static void bindData(@Nullable View itemView, String moduleType, Object moduleData, @Nullable DataWrap dataWrap) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_trace_data, new WrapModuleData(moduleData, dataWrap));
        itemView.setTag(R.id.trace_record_module_type, moduleType);                            // 设置模块的类型
    }

    public static void bindData(@Nullable HorizontalScrollView scrollView,
                                List dataList,
                                Object moduleData,
                                String moduleType) {
        // Only a scroll view with exactly one child that is a LinearLayout is handled; any other
        // layout is left unbound.
        if (scrollView != null && scrollView.getChildCount() > 0 &&
                dataList != null && dataList.size() != 0) {
            int childCount = scrollView.getChildCount();
            if (childCount != 1) {
                return;
            }
            View child = scrollView.getChildAt(0);
            if (child instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) child;
                int linearLayoutChildCount = linearLayout.getChildCount();

                // Pairs by position up to the shorter length: with 5 children and 3 data items
                // only the first 3 children are bound and the rest keep their old tags.
                for (int i = 0; i < linearLayoutChildCount && i < dataList.size(); i++) {
                    // dataList is raw, so each item has static type Object and this resolves to
                    // the Object overload, wrapping the item with moduleData in a WrapModuleData.
                    bindData(linearLayout.getChildAt(i), moduleType, moduleData, dataList.get(i));
                }
            }
        }
    }

    public static void bindData(@Nullable List<View> viewList,
                                List dataList,
                                Object moduleData,
                                String moduleType) {
        if (viewList != null && viewList.size() != 0 &&
                dataList != null && dataList.size() != 0) {
            // Same pairing as above: the i-th view gets the i-th item, and surplus views or items
            // are ignored.
            for (int i = 0; i < viewList.size() && i < dataList.size(); i++) {
                bindData(viewList.get(i), moduleType, moduleData, dataList.get(i));
            }
        }
    }

    /**
     * 绑定视图的数据回调
     */
    public static void bindDataCallback(@Nullable View itemView, IDataProvider dataCallback) {
        if (itemView == null) {
            return;
        }
        itemView.setTag(R.id.trace_id_key_bind_data_callback, dataCallback);
    }

    /**
     * 绑定页面的数据回调
     */
    public static void bindPageDataCallback(Activity activity, IDataProvider dataProvider) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The callback is stored on the window's root view, so each activity window holds one page
        // callback and a second call replaces it.
        View view = activity.getWindow().getDecorView().getRootView();
        if (view == null) {
            return;
        }
        view.setTag(R.id.trace_id_key_bind_page_data_callback, dataProvider);
    }

    public static void bindPageDataCallback(Fragment fragment, IDataProvider dataProvider) {
        if (fragment == null) {
            return;
        }
        // getView is null before the fragment's view is created or after it is destroyed, and then
        // nothing is bound, so call this once the view exists.
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        view.setTag(R.id.trace_id_key_bind_page_data_callback, dataProvider);
    }

    /**
     * 获取某个view的日志自定义标注数据
     */
    public static java.util.Map<String, String> getLogTag(View view) {
        if (view == null) {
            return null;
        }

        // The instanceof check also rejects a missing tag; the cast is unchecked, so the entries
        // are whatever setLogTag stored.
        if (view.getTag(R.id.trace_log_tag) instanceof Map) {
            return (Map<String, String>) view.getTag(R.id.trace_log_tag);
        }
        return null;
    }

    public static String getViewPath(View view) {
        if (view == null) {
            return null;
        }
        SpecialProperty specialProperty = new SpecialProperty();

        String idName = "";
        try {
            // Views without an id have a non-positive id (View.NO_ID is -1), so their idName stays
            // empty; a failed name lookup also leaves it empty.
            if (view.getId() > 0) {
                idName = view.getContext().getResources().getResourceEntryName(view.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception while building the path yields null, the same result as for a null
            // view.
            return UtilFuns.createIdForAClickedView(view, idName, specialProperty).viewId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void scrollViewItemExposure(@NonNull Activity activity, @Nullable View view) {
        ScrollViewTraceManager.scrollViewItemExposure(activity, view);
    }

    public static void scrollViewItemExposure(@NonNull Fragment fragment, @Nullable View view) {
        ScrollViewTraceManager.scrollViewItemExposure(fragment, view);
    }


    /**
     * 标注 viewGroup 中包含了多个相同的子View
     */
    public static void setLabelForCTAndMultiSameView(@Nullable ViewGroup viewGroup, @Nullable View... sameViews) {
        if (viewGroup == null || sameViews == null) {
            return;
        }
        // The parent and each listed child get separate flags; when no children are passed only
        // the parent is marked.
        viewGroup.setTag(R.id.trace_id_key_has_multi_same_sub_view, true);
        for (View view : sameViews) {
            view.setTag(R.id.trace_id_key_is_same_view, true);
        }
    }

    /**
     * 标注View中包含了多个相同的子View
     */
    public static void setLabelForCTWithMultiSameSubView(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.trace_id_key_has_multi_same_sub_view, true);
    }

    /**
     * 设定某个view对应的日志自定义标注数据
     */
    public static void setLogTag(View target, Map<String, String> tagMap) {
        if (target == null) {
            return;
        }
        // Passing a null map clears the tag, after which getLogTag returns null.
        target.setTag(R.id.trace_log_tag, tagMap);
    }

    public static class DataWrap {

        /**
         * Sentinel index value; the only constructor overwrites the field, so the value appears
         * only when a caller passes it in.
         */
        public static final int INVALID_INDEX = -1000;

        /**
         * 元素所在index
         */
        public int index = INVALID_INDEX;
        public Object data;

        public DataWrap(int index, Object data) {
            this.index = index;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public int getIndex() {
            return index;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 数据提供器
     */
    public interface IDataProvider {

        /**
         * 模块的类型
         */
        String getModuleType();

        /**
         * 获取模块数据
         */
        Object getModule();

        /**
         * 获取元素数据
         */
        Object getData();
    }
}
