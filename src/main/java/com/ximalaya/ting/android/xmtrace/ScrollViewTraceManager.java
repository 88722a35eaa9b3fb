/*
 * Reports exposure of items inside configured scrolling containers (list, recycler and pager
 * views) on fragment and activity pages. handleScrollPage looks up the page's PageScrollModel by
 * class canonical name, plus title for fragments. After a 500 ms delay it walks the view tree and
 * attaches scroll listeners to the configured containers. When a container goes idle,
 * parseScrollViewEvents walks its visible clickable or item views and passes configured matches to
 * PluginAgent.wrapEvent, then a fresh walk picks up newly shown containers. scrollViewItemExposure
 * does the same report once when a page is first shown, tracked in exposureScrollViews. All walks
 * go through the one-thread pool, so they run one at a time in submission order.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;
import com.ximalaya.ting.android.xmtrace.utils.XMLog;

import common.util.text.builder.LogBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScrollViewTraceManager {
    public static final String TAG = "ScrollViewTraceManager";
    /**
     * Stays null until the first putExposureScrollView call creates it, so every reader checks for
     * null before using it.
     */
    public static Map<String, String> exposureScrollViews;
    // 包含滚动事件跟踪的页面
    public static Map<String, String> scrollTracePages = Collections.synchronizedMap(new HashMap<String, String>());
    // 滚动跟踪用的线程池
    public static ThreadPoolExecutor handleScrollViewSinglePool = new ThreadPoolExecutor(
            0,
            1,
            200,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // The pool has a core size of 0 and a maximum of 1 over an unbounded queue, so
                    // at most one thread exists; it ends after 200 ms without work.
                    return new Thread(r, "thread_handle_scroll_view_track");
                }
            }
    );

    /**
     * Dropping the key lets a later handleScrollPage call on the same page run the full analysis
     * again.
     */
    public static void deleteScrollPage(Object page) {
        scrollTracePages.remove(UtilFuns.createPageObjStringV(page));
    }

    /**
     * Only the presence of the key matters; the empty string is a marker that
     * hasAddToScrollPageMap tests for non-null.
     */
    public static void addScrollPage(Object page) {
        // 如果 hashcode相同，可能会有问题
        scrollTracePages.put(UtilFuns.createPageObjStringV(page), "");
    }

    // 也可用于fragment
    public static void handleScrollPage(Object page) {
        // 如果key存在，说明此页面已处理过，不需要重新分析
        if (hasAddToScrollPageMap(page)) {
            return;
        }
        // The page is marked inside the queued task, not here, so two calls made before the task
        // runs both queue a task.
        handleScrollViewSinglePool.execute(new HandlePageScrollTask(page));
    }

    /**
     * True only while scrollTracePages holds a non-null value for the page's key, meaning
     * addScrollPage ran and deleteScrollPage has not.
     */
    public static boolean hasAddToScrollPageMap(Object page) {
        String key=UtilFuns.createPageObjStringV(page);
        String value=scrollTracePages.get(key);
        if(value!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Holds the page weakly so a queued task does not keep a closed page alive; a page already
     * collected ends the task.
     */
    private static class HandlePageScrollTask implements Runnable {
        public WeakReference<Object> weakPage;

        public HandlePageScrollTask(Object page) {
            weakPage = new WeakReference<>(page);
        }

        @Override
        public void run() {
            Object page = weakPage.get();
            if (page == null) {
                return;
            }
            View decorView = null;
            String pageId = "";
            ConfigDataModel.PageScrollModel model = null;
            // For fragments the title-qualified key is tried first and the bare class name second.
            // For example, class a.B titled Home looks up a.BHome first, and pageId includes the
            // title only when that key matched.
            if (page instanceof Fragment) {
                Fragment fragment = (Fragment) page;
                decorView = fragment.getView();
                String title = UtilFuns.getPageTitle(fragment.getView());
                pageId = fragment.getClass().getCanonicalName();
                if (!TextUtils.isEmpty(title)) {
                    model = ConfigDataModel.pageScrollModels.get(pageId + title);
                    if (model != null) {
                        pageId = LogBuilder.concat(pageId, title);
                    } else {
                        model = ConfigDataModel.pageScrollModels.get(pageId);
                    }
                } else {
                    model = ConfigDataModel.pageScrollModels.get(pageId);
                }
                // A fragment with no model returns before addScrollPage, so it stays unmarked and
                // is analysed again on every later call.
                if (model == null) {
                    return;
                }
            } else if (page instanceof Activity) {
                Activity activity = (Activity) page;
                decorView = activity.getWindow().getDecorView();
                pageId = activity.getClass().getCanonicalName();
                model = ConfigDataModel.pageScrollModels.get(pageId);
            } else {
                return;
            }

            addScrollPage(page);

            if (decorView != null && model != null) {
                final View root = decorView;
                final String finalPageId = pageId;
                final ConfigDataModel.PageScrollModel finalModel = model;

                // 延时后再在线程池中遍历页面内的滚动控件
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleScrollViewSinglePool.execute(new HandleViewScrollTask(root, finalPageId, finalModel));
                    }
                }, 500);
            }
        }
    }

    /**
     * Also queued after each idle scroll state, rooted at the scrolled container, so containers
     * that scroll into view get listeners too.
     */
    private static class HandleViewScrollTask implements Runnable {
        public WeakReference<View> weakRootView;
        public String pageId;
        public ConfigDataModel.PageScrollModel model;

        public HandleViewScrollTask(View root, String pageId, ConfigDataModel.PageScrollModel model) {
            weakRootView = new WeakReference<>(root);
            this.pageId = pageId;
            this.model = model;
        }

        @Override
        public void run() {
            View root = weakRootView.get();
            if (root == null) {
                return;
            }
            // 遍历，找出所有滚动控件，并注册scrolllistener
            handleScrollView(root, pageId, model);
        }
    }


    /**
     * Breadth-first walk over ViewGroups only, so rootView itself is never tested, only its
     * descendants. A break leaves the inner loop, and the outer loop then queues the current
     * view's child groups. A continue polls the next view without queueing children, which skips
     * that subtree. The walk returns when the queue is empty. Invisible or non-scrollable views,
     * configured containers and failed listener setup all break, so their children are still
     * searched. Views with no id or an unconfigured id continue and are skipped.
     */
    public static void handleScrollView(View rootView, String pageId, ConfigDataModel.PageScrollModel model) {
        if (model == null) {
            return;
        }

        View itemView = rootView;
        Queue<View> queue = new LinkedList<>();
        while (true) {
            getChildViewGroups(queue, itemView);
            while (true) {
                itemView = queue.poll();
                if (itemView == null) {
                    return;
                }
                // 不可滚动或不可见的控件，继续遍历其子控件
                if (UtilFuns.isScrollable(itemView)) {
                    if (!itemView.getLocalVisibleRect(new Rect())) {
                        break;
                    }
                } else {
                    break;
                }
                String backTagName = "";
                try {
                    // Views without an id get the negative View.NO_ID, so the resource entry name
                    // lookup is only tried for real ids.
                    if (itemView.getId() > 0) {
                        backTagName = itemView.getContext().getResources().getResourceEntryName(itemView.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String scrollViewId = null;
                try {
                    UtilFuns.CreateViewIdBackWrap idBackWrap = UtilFuns.createIdForAClickedView(itemView, backTagName,
                            new SpecialProperty());
                    scrollViewId = idBackWrap.viewId;
                } catch (Exception e) {
                    // 无法生成id的滚动控件，不再遍历其子控件
                    continue;
                }

                // 未配置的滚动控件，不再遍历其子控件
                if (!model.existScrollview(scrollViewId)) {
                    continue;
                }

                // A configured container of any other scrollable type gets no listener but still
                // reaches the break below, so its children are searched.
                try {
                    if (itemView instanceof AbsListView) {
                        handleAbListView(itemView, pageId, scrollViewId);
                        break;
                    } else if (itemView instanceof RecyclerView) {
                        handleRecyclerView(itemView, pageId, scrollViewId);
                        break;
                    } else if (itemView instanceof ViewPager) {
                        handleViewPager(itemView, pageId, scrollViewId);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
                break;
            }
        }
    }

    /**
     * 获取某个view的直接子viewgroup，加入队列
     */
    public static void getChildViewGroups(Queue<View> queue, View rootView) {
        if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                View child = ((ViewGroup) rootView).getChildAt(i);
                if (child instanceof ViewGroup) {
                    queue.offer(child);
                }
            }
        }
    }

    /**
     * ViewPager keeps its listeners in a private list. The class walk stops at ViewPager itself,
     * whose declared field is read to see whether a MyOnPageChangeLsn with the same scrollViewId
     * is already attached. A missing field, a failed read, or a null list all fall through and add
     * the listener.
     */
    public static void handleViewPager(View itemView, String pageId, String scrollViewId) {
        ViewPager vpItemView = (ViewPager) itemView;
        // 判断是否为自己添加的监听
        Field field = null;
        Class c = vpItemView.getClass();
        while (c != null && c != ViewPager.class) {
            c=c.getSuperclass();
        }
        try {
            field = c.getDeclaredField("mOnPageChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                Object o = field.get(vpItemView);
                if (o instanceof List) {
                    List<ViewPager.OnPageChangeListener> listeners = (List<ViewPager.OnPageChangeListener>) o;
                    for (ViewPager.OnPageChangeListener listener : listeners) {
                        if (listener instanceof MyOnPageChangeLsn
                            && ((MyOnPageChangeLsn)listener).viewId.equals(scrollViewId)) {
                            return;
                        }
                    }
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }


        ViewPager.OnPageChangeListener newListener = new MyOnPageChangeLsn(pageId, scrollViewId, vpItemView);
        vpItemView.addOnPageChangeListener(newListener);
    }

    /**
     * Only the idle scroll state does anything. The model is looked up again by pageId at each
     * idle, so a null model makes parseScrollViewEvents return at once. Unlike the list listeners,
     * no new tree walk is queued afterwards.
     */
    private static class MyOnPageChangeLsn implements ViewPager.OnPageChangeListener {

        public String pageId;
        public String viewId;
        public WeakReference<ViewPager> vpWeak;

        public MyOnPageChangeLsn(String pageId, String viewId, ViewPager vp) {
            this.pageId = pageId;
            this.viewId = viewId;
            this.vpWeak = new WeakReference<ViewPager>(vp);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                XMLog.d(TAG, "viewpager idle: " + state);
                // The pager is held weakly, so a collected pager ends the callback without
                // reporting.
                if (vpWeak != null && vpWeak.get() != null) {
                    ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageId);
                    parseScrollViewEvents(pageId, model, vpWeak.get(), viewId, new SpecialProperty());
                }
            }
        }
    };

    /**
     * Same duplicate check as handleViewPager, against RecyclerView's private mScrollListeners
     * list. The list is read through the RecyclerView class reached by walking up from the runtime
     * subclass.
     */
    public static void handleRecyclerView(View itemView, String pageId, String scrollViewId) {
        RecyclerView rvItemView = (RecyclerView) itemView;
        Field field = null;
        Class c = rvItemView.getClass();
        try {
            // 沿继承链向上找到RecyclerView类
            while (c != null && c != RecyclerView.class) {
                c=c.getSuperclass();
            }
            field = c.getDeclaredField("mScrollListeners");
            if (field != null) {
                field.setAccessible(true);
                Object o = field.get(rvItemView);
                if (o instanceof List) {
                    List<RecyclerView.OnScrollListener> listeners = (List<RecyclerView.OnScrollListener>) o;
                    for (RecyclerView.OnScrollListener listener : listeners) {
                        if (listener instanceof MyRvScrollLsn && ((MyRvScrollLsn) listener).viewId.equals(scrollViewId)) {

                            return;
                        }
                    }
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        RecyclerView.OnScrollListener newListener = new MyRvScrollLsn(pageId, scrollViewId);
        rvItemView.addOnScrollListener(newListener);
    }

    /**
     * Reports a scroll only after the list has stayed idle for 200 ms. lastState is per listener
     * instance, and -10 means no idle is pending.
     */
    private static class MyRvScrollLsn extends RecyclerView.OnScrollListener {

        public String pageId;
        public String viewId;
        public int lastState = -10;

        public MyRvScrollLsn(String pageId, String viewId) {
            this.pageId = pageId;
            this.viewId = viewId;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            XMLog.d(TAG, "rvstate: " + newState);
            // A new drag resets to -10, so a report already pending still fires when its 200 ms
            // runs out.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastState = -10;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastState == -10) {
                lastState = RecyclerView.SCROLL_STATE_IDLE;
            }
            // 空闲后再出现的滚动状态累加到lastState，延时后据此忽略本次空闲
            if (newState != 0 && lastState >= 0) {
                lastState += newState;
            }
            // Trace: idle with lastState -10 sets it to 0 and posts the check. If a settling state
            // (2) arrives within 200 ms, lastState becomes 2, and the check resets it to -10 and
            // skips reporting. The settle's own idle then sets 0 and reports. If nothing arrives,
            // the check sees 0 and reports.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastState > 0) {
                            lastState = -10;
                            return;
                        }
                        ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageId);
                        parseScrollViewEvents(pageId, model, recyclerView, viewId, new SpecialProperty());
                        // Reuses the model read here for the rescan, rooted at this list, to
                        // attach listeners to nested containers inside it.
                        handleScrollViewSinglePool.execute(new HandleViewScrollTask(recyclerView, pageId, model));
                    }
                }, 200);
            }
        }

    }

    /**
     * AbsListView holds a single listener, so the existing one is read from the private
     * mOnScrollListener field and wrapped rather than replaced. The class walk stops at the first
     * class declaring that field. Any existing ListViewScrLsn, whatever its view id, stops the
     * method, so a list is wrapped only once.
     */
    public static void handleAbListView(View itemView, String pageId, String scrollViewId) throws IllegalAccessException {
        XMLog.d(TAG, "handleView: " + itemView + " " + scrollViewId);
        AbsListView absItemView = (AbsListView) itemView;
        Field field = null;
        Class c = absItemView.getClass();
        AbsListView.OnScrollListener originLsn = null;
        // 沿继承链查找mOnScrollListener字段
        while (c != null && field == null) {
            try {
                field = c.getDeclaredField("mOnScrollListener");
            } catch (NoSuchFieldException e) {
            }
            c = c.getSuperclass();
        }
        if (field != null) {
            field.setAccessible(true);
            Object l = field.get(absItemView);
            if (l instanceof AbsListView.OnScrollListener) {
                originLsn = (AbsListView.OnScrollListener) l;
            }
        }
        if (originLsn instanceof ListViewScrLsn) {
            return;
        }
        //加上原来的listener
        absItemView.setOnScrollListener(new ListViewScrLsn(originLsn, pageId, scrollViewId));
    }

    /**
     * Forwards both callbacks to the wrapped listener before its own work, so earlier listeners
     * keep their behaviour.
     */
    private static class ListViewScrLsn implements AbsListView.OnScrollListener {

        public AbsListView.OnScrollListener originLsn;
        public String pageId;
        public String viewId;

        public ListViewScrLsn(AbsListView.OnScrollListener originLsn, String pageId, String viewId) {
            this.originLsn = originLsn;
            this.pageId = pageId;
            this.viewId = viewId;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            if (originLsn != null) {
                originLsn.onScrollStateChanged(view, scrollState);
            }
            // Zero is AbsListView's idle state. Unlike the recycler listener, each idle reports at
            // once with no debounce. The rescan is still queued 200 ms later.
            if (scrollState == 0) {
                final ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageId);
                parseScrollViewEvents(pageId, model, view, viewId, new SpecialProperty());
                // 延时后重新遍历滚动控件
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleScrollViewSinglePool.execute(new HandleViewScrollTask(view, pageId, model));
                    }
                }, 200);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //加上原来的listener
            if (originLsn != null) {
                originLsn.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }


    /**
     * 遍历滚动控件内可见的可点击view或item，对配置中包含的view进行区域全埋点
     */
    public static void parseScrollViewEvents(String pageId, ConfigDataModel.PageScrollModel model, View scrollView, String scrollViewId, SpecialProperty property) {
        if (model == null) {
            return;
        }
        boolean needClick = false;
        // scrIncludeTrace maps a container id to the area views to report; a container with no
        // entries reports nothing.
        List<ConfigModel.Scroll> scrolls = model.scrIncludeTrace.get(scrollViewId);
        if (scrolls == null || scrolls.size() == 0) {
            return;
        }
        ViewGroup rootView;
        if (!(scrollView instanceof ViewGroup)) {
            return;
        }
        // Scroll-driven calls arrive with an empty exploreType and get "0", while first-page
        // exposure passes "1".
        if (TextUtils.isEmpty(property.exploreType)) {
            property.exploreType = "0";
        }
        rootView = (ViewGroup) scrollView;

        View itemView = rootView;
        Queue<View> queue = new LinkedList<>();
        while (true) {

            UtilFuns.getChildViews(queue, itemView);
            itemView = queue.poll();
            if (itemView == null) {
                break;
            }
            // 先判断是否可点击或为item，再判断是否可见
            if (UtilFuns.isClickable(itemView) || UtilFuns.isItemView(itemView)) {
                if (!realVisible(itemView)) {
                    continue;
                }
            } else {
                continue;
            }
            // 判断此view是否需要区域全埋点
            try {
                String backTagName = UtilFuns.getResourceEntryName(itemView);
                UtilFuns.CreateViewIdBackWrap idBackWrap = UtilFuns.createIdForAClickedView(itemView, backTagName,property
                        );
                String areaViewId = idBackWrap.viewId;
                for (ConfigModel.Scroll scroll : scrolls) {
                    if (scroll.viewId.equals(areaViewId)) {
                        PluginAgent.wrapEvent(itemView, idBackWrap, property,
                                2, pageId, scrollViewId, Boolean.valueOf(needClick));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断view在屏幕内可见，且可见面积不少于自身面积的一半
     * @param view
     * @return
     */
    public static boolean realVisible(View view){
        // The screen size is cached in PluginAgent and filled lazily when either dimension is
        // still zero and a context is available.
        if ((PluginAgent.screenHeight == 0 || PluginAgent.screenWidth == 0) && XMTraceApi.getInstance().getContext() != null && XMTraceApi.getInstance().getContext().getResources() != null) {
            PluginAgent.initScreenValue(XMTraceApi.getInstance().getContext());
        }
        if (view == null) {
            return false;
        }
        // 判断自身view的可见性
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        Rect rect = new Rect();
        boolean localVisible =  view.getLocalVisibleRect(rect);
        if (!localVisible) {
            return false;
        }

        // Overwrites the local rect with screen coordinates for the bounds and area checks below.
        view.getGlobalVisibleRect(rect);

        if (rect.right <= 0 || rect.left >= PluginAgent.screenWidth || rect.bottom <= 0 || rect.top >= PluginAgent.screenHeight) {
            return false;
        }
        // 判断大小，比较面积
        int height = Math.abs(rect.bottom - rect.top);
        int width = Math.abs(rect.right - rect.left);
        if (width * height < view.getWidth() * view.getHeight() / 2) {
            return false;
        }
        return true;
    }

    // 用于记录曝光的activity与 view id，key: view的hashcode, value: pageObjString
    public static void putExposureScrollView(Object page, View scrollView) {
        if (exposureScrollViews == null) {
            exposureScrollViews = new ConcurrentHashMap<>();
        }
        exposureScrollViews.put(scrollView.hashCode() + "", UtilFuns.createPageObjStringV(page));
    }

    /**
     * True only after putExposureScrollView ran for this view's hashCode and
     * removeExposureScrollView has not cleared that page.
     */
    public static boolean isExistExposureScrollView(View view) {
        return (exposureScrollViews != null && exposureScrollViews.get(view.hashCode() + "") != null);
    }

    /**
     * Removes every view recorded for the page. Removing while iterating a ConcurrentHashMap's
     * entry set does not throw ConcurrentModificationException.
     */
    public static void removeExposureScrollView(Object page) {
        if (exposureScrollViews == null || exposureScrollViews.size() == 0) {
            return;
        }
        String pageObjStr = UtilFuns.createPageObjStringV(page);
        for (Map.Entry<String, String> entry : exposureScrollViews.entrySet()) {
            if (pageObjStr.equals(entry.getValue())) {
                exposureScrollViews.remove(entry.getKey());
            }
        }
    }

    // activity或fragment第一次显示时，存在的列表控件的区域全埋点。
    public static void scrollViewItemExposure(final Object page, final View view) {
        if (page == null || view == null) {
            return;
        }
        if (isExistExposureScrollView(view)) {
            return;
        }
        if (!UtilFuns.isScrollable(view)) {
            return;
        }
        // 延时后再在线程池中处理
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleScrollViewSinglePool.execute(new HandlePageFirsExpTask(page, view));
            }
        }, 500);
    }

    /**
     * Resolves the fragment's model the same way as HandlePageScrollTask, then reports the
     * container's currently visible items once with exploreType "1".
     */
    private static class HandlePageFirsExpTask implements Runnable {

        public WeakReference<Object> weakPage;
        public WeakReference<View> weakScrollView;

        public HandlePageFirsExpTask(Object page, View scrollView) {
            weakPage = new WeakReference<>(page);
            weakScrollView = new WeakReference<>(scrollView);
        }

        @Override
        public void run() {
            Object page = weakPage.get();
            View scrollView = weakScrollView.get();
            if (page == null || scrollView == null) {
                return;
            }
            String pageId = "";
            ConfigDataModel.PageScrollModel model = null;
            if (page instanceof Fragment) {
                Fragment fragment = (Fragment) page;
                String title = UtilFuns.getPageTitle(fragment.getView());
                pageId = fragment.getClass().getCanonicalName();
                if (!TextUtils.isEmpty(title)) {
                    model = ConfigDataModel.pageScrollModels.get(pageId + title);
                    if (model != null) {
                        pageId = LogBuilder.concat(pageId, title);
                    } else {
                        model = ConfigDataModel.pageScrollModels.get(pageId);
                    }
                } else {
                    model = ConfigDataModel.pageScrollModels.get(pageId);
                }
                if (model == null) {
                    return;
                }
            } else if (page instanceof Activity) {
                throw new NullPointerException();
            } else {
                return;
            }

            // 控件可见时，进行区域全埋点。
            if (scrollView.getLocalVisibleRect(new Rect())) {
                String areaViewId;
                String backTagName = "";
                SpecialProperty property = new SpecialProperty();
                try {
                    if (scrollView.getId() > 0) {
                        backTagName = scrollView.getContext().getResources().getResourceEntryName(scrollView.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Set before id generation so the same property, already carrying "1", reaches
                    // parseScrollViewEvents and skips its "0" default.
                    property.exploreType="1";
                    UtilFuns.CreateViewIdBackWrap idBackWrap = UtilFuns.createIdForAClickedView(scrollView, backTagName,property);
                    areaViewId = idBackWrap.viewId;
                } catch (Exception e) {
                    return;
                }

                if (!model.existScrollview(areaViewId)) {
                    return;
                }
                parseScrollViewEvents(pageId, model, scrollView, areaViewId, property);
            }
            // 标记曝光过的页面+视图
            putExposureScrollView(page, scrollView);
        }
    }


}
