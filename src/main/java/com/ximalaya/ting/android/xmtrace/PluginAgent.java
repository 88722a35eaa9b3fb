/*
 * Turns hook calls for clicks, checked changes, list item taps, seek bar drags, tab taps, page
 * lifecycle changes and dialog or popup shows into Event objects, and posts them to the XMTraceApi
 * handler. Click-like hooks go through getViewIdAndWrapEvent, which drops repeats, builds an id
 * through UtilFuns and hands the result to wrapEvent. Page hooks pass through realVisible or
 * realHidden into createPageShowEvent or createPageHideEvent. Dialog and popup hooks tag the root
 * view and schedule createDialogShowEvent. sendEvent buffers events in a static list until
 * XMTraceApi finishes init and flushes that list ahead of the next event. Static state is shared
 * by every call: the sequence counter, the last clicked view and its time, the seek bar start and
 * stop values, and one parked puppet event. Only the sequence counter is guarded by a lock.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.timeutil.TimeService;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;
import com.ximalaya.ting.android.xmtrace.utils.XMLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.aspectj.lang.JoinPoint;

/**
 * 全埋点
 */
public class PluginAgent {
    public static final String TAG = "PluginAgent";
    public static final String SUB_WINDOW_PAGE_NAME = "sub_window";
    /**
     * Holds events created before XMTraceApi finishes init. addNonInitCache caps it at 500, and
     * the first sendEvent after init empties it.
     */
    public static List<Event> nonInitCacheEventes = new ArrayList<>();
    /**
     * Holds the next sequence number. getSeq hands it out and increments it under the class lock.
     */
    public static long seq = 0;
    /**
     * The seek bar whose drag began. stopTrackingTouch records a stop value only when this same
     * bar ends the drag.
     */
    public static WeakReference<SeekBar> wSeekBar = null;
    /**
     * Progress at drag start and drag end. getViewIdAndWrapEvent copies both into the
     * SpecialProperty only when both are set, then clears both.
     */
    public static Integer seekBarStartValue = null;
    public static Integer seekBarStopValue = null;
    /**
     * Filled with pixel sizes by initScreenValue from the display metrics.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Holds at most one event that wrapEvent parked because addPendingQueue was true. The next
     * type-0 event for the same view takes its time, seq and page data, then clears it.
     */
    public static PuppetEvent puppetEvent;

    /**
     * Holds the last view seen by checkIfRepeat, and latestTime holds when it was stored. Together
     * they drive the 500 ms repeat window.
     */
    public static WeakReference<View> weakView;
    /**
     * Page-exit debounce records keyed by page name. The cache holds up to 10 entries and evicts
     * the least recently used one.
     */
    public static LruCache<String, PageExitEventDebounce> debounces = new LruCache<>(10);
    public static long latestTime = 0;

    /**
     * The afterDFShow hooks register these callbacks on a DialogFragment's manager. They emit the
     * dialog exposure event and then unregister themselves.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            // The manager reports every fragment it hosts, so only DialogFragments go on to
            // produce a dialog event.
            if (!(f instanceof DialogFragment)) return;
            View rootView = f.getView();
            final String pageName = getDialogClassName(f);
            if (rootView != null) {
                // Tags the topmost root of the fragment view with the dialog class name. When the
                // fragment has no view, rootView stays null and createDialogShowEvent returns at
                // once.
                rootView = rootView.getRootView();
                rootView.setTag(
                        R.id.trace_id_key_pop_class_name,
                        pageName
                );
            }
            createDialogShowEvent(f, rootView, pageName);
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            // Unregisters when any fragment view in this manager is destroyed, whichever fragment
            // it is. Each later show hook therefore has to register again.
            fm.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }
    };


    /**
     * Accepts every fragment. Both overloads return true.
     */
    public static boolean checkFragment(Fragment activity) {
        return true;
    }

    public static boolean checkFragment(android.app.Fragment activity) {
        return true;
    }


    /**
     * Once 500 events are buffered, further ones are dropped, which bounds memory before init
     * finishes.
     */
    public static void addNonInitCache(Event event) {
        if (nonInitCacheEventes.size() >= 500) return;
        nonInitCacheEventes.add(event);
    }

    // 同一view在500ms内再次触发视为重复事件
    public static boolean checkIfRepeat(View view) {
        // On a second call for the same view, the stored view is cleared before the time check, so
        // a third call counts as fresh even inside 500 ms. For view A called at t=0, t=300 and
        // t=400: the call at 300 returns true, and the call at 400 stores A again and returns
        // false.
        if (weakView != null && weakView.get() != null && weakView.get() == view) {
            weakView = null;
            if (TimeService.currentTimeMillis() - latestTime <= 500) {
                return true;
            }
        }
        // Any non-repeat, including a call for a different view, replaces the stored view and
        // restarts the window.
        weakView = new WeakReference(view);
        latestTime = TimeService.currentTimeMillis();

        return false;
    }

    /**
     * Returns true while init is unfinished, so events are still built and cached. After init it
     * follows the isAutoTrace setting.
     */
    public static boolean checkIsAutoTrace() {
        if (!XMTraceApi.getInstance().initFinished() || XMTraceApi.getInstance().isAutoTrace()) {
            return true;
        }
        return false;
    }


    public static void click(Object view, DialogInterface dialog, int which) {
    }


    public static void click(View view) {
        getViewIdAndWrapEvent(view, false);
    }

    /**
     * 选中状态变化时上报点击事件
     */
    public static void checkedChanged(Object object, CompoundButton compoundButton, boolean b) {
        // need=true makes wrapEvent park the event as puppetEvent instead of sending it, and it
        // also skips the repeat check. need is false only when the button turned checked while
        // visible and has no click listener; that event is sent at once through the repeat-checked
        // path.
        boolean discard = b && compoundButton.getGlobalVisibleRect(new Rect()) && !compoundButton.hasOnClickListeners();
        getViewIdAndWrapEvent(compoundButton, !discard);
    }

    /**
     * 选中状态变化时上报点击事件
     */
    public static void checkedChanged(Object object, RadioGroup radioGroup, int i) {
        // The checked id is looked up inside the group. If it matches no CompoundButton,
        // compoundButton is null and getViewIdAndWrapEvent returns at once.
        CompoundButton compoundButton = radioGroup.findViewById(i);
        boolean discard = false;
        if (compoundButton != null && compoundButton.isChecked() && compoundButton.getGlobalVisibleRect(new Rect()) && !compoundButton.hasOnClickListeners()) {
            discard = true;
        }

        getViewIdAndWrapEvent(compoundButton, !discard);
    }

    /**
     * Only the row view is reported. The adapter position and id are not part of the event.
     */
    public static void itemClick(Object prenventFastClickInterface, AdapterView<?> parent, View view, int position, long id) {
        getViewIdAndWrapEvent(view, false);
    }

    public static void itemSelected(Object prenventFastClickInterface, AdapterView<?> parent, View view, int position, long id) {
        getViewIdAndWrapEvent(view, false);
    }

    public static void ratingChanged(Object prenventFastClickInterface, RatingBar parent, float rating, boolean fromUser) {
    }

    public static void realHidden(Fragment fragment) {
        if (!checkIsAutoTrace()) return;
        createPageHideEvent(fragment);
    }

    public static void realVisible(Fragment fragment) {
        if (!checkIsAutoTrace()) return;
        // A show counts only when the fragment is user-visible, resumed, and no ancestor is hidden
        // or has a false visibility hint.
        boolean isResumed = fragment.getUserVisibleHint() && fragment.isResumed() && isParentFraVisible(fragment);
        if (isResumed) {
            XMTraceApi inst = XMTraceApi.getInstance();
            // In auto-check mode, only the page name goes to the debug handler, with no show event
            // and no scroll page tracking. onPageShow runs in both modes.
            if (inst != null && inst.isAutoCheckTrace()) {
                sendCheckEvent(fragment.getClass().getCanonicalName());
            } else {
                createPageShowEvent(fragment);
                ScrollViewTraceManager.handleScrollPage(fragment);
            }
            onPageShow(fragment);
        }
    }

    /**
     * Unlike the fragment path, this skips the checkIsAutoTrace gate. sendEvent still applies that
     * gate before posting.
     */
    public static void onActivityResume(Activity activity) {
        XMTraceApi inst = XMTraceApi.getInstance();
        if (inst != null && inst.isAutoCheckTrace()) {
            sendCheckEvent(activity.getClass().getCanonicalName());
        } else {
            createPageShowEvent(activity);
        }
        onPageShow(activity);
    }

    public static void onActivityPause(Activity activity) {
        createPageHideEvent(activity);
    }

    /**
     * Pausing a fragment that is user-visible and not hidden counts as a page hide. A fragment
     * that is already hidden or has a false hint sends nothing here.
     */
    public static void onFragmentPause(Object object) {
        if (!(object instanceof Fragment)) return;
        Fragment fragment = (Fragment) object;
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            realHidden(fragment);
        }
    }

    /**
     * A resume counts only if neither the fragment nor any ancestor is hidden. realVisible then
     * checks the visibility hint and the resumed state.
     */
    public static void onFragmentResume(Object object) {
        if (!(object instanceof Fragment)) return;
        Fragment fragment = (Fragment) object;

        if (!fragment.isHidden() && isParentFraVisible(fragment)) {
            realVisible(fragment);
        }
    }

    /**
     * @param object fragment页面被销毁
     */
    public static void onFragmentDestroy(Object object) {
        // Clears per-page state keyed by class name, which every instance of that class shares,
        // and by the page object string. It also drops scroll page tracking and exposure scroll
        // views for the object.
        if (object != null) {
            String className = object.getClass().getCanonicalName();
            Event.sSrcModuleMap.remove(className);
            String pageHashCode = UtilFuns.createPageObjStringV(object);
            Event.pageShowInfoMap.remove(pageHashCode);
            ScrollViewTraceManager.deleteScrollPage(object);
            ScrollViewTraceManager.removeExposureScrollView(object);
        }
    }

    /**
     * @param object fragment页面被销毁
     */
    public static void onFragmentDetach(Object object) {
        // Does the same cleanup as onFragmentDestroy, except that exposure scroll views are left
        // in place.
        if (object != null) {
            String className = object.getClass().getCanonicalName();
            Event.sSrcModuleMap.remove(className);
            String pageHashCode = UtilFuns.createPageObjStringV(object);
            Event.pageShowInfoMap.remove(pageHashCode);
            ScrollViewTraceManager.deleteScrollPage(object);
        }
    }

    /**
     * @param object activity页面被销毁
     */
    public static void onActivityDestroy(Object object) {
        // Does the same cleanup as onFragmentDestroy, applied to an activity.
        if (object != null) {
            String activityName = object.getClass().getCanonicalName();
            Event.sSrcModuleMap.remove(activityName);
            String pageHashCode = UtilFuns.createPageObjStringV(object);
            Event.pageShowInfoMap.remove(pageHashCode);
            ScrollViewTraceManager.deleteScrollPage(object);
            ScrollViewTraceManager.removeExposureScrollView(object);
        }
    }

    /**
     * realVisible still checks the resumed state, so a hint set to true before the fragment
     * resumes emits nothing.
     */
    public static void setFragmentUserVisibleHint(Object object, boolean isVisibleToUser) {
        if (!(object instanceof Fragment)) return;
        Fragment f = (Fragment) object;
        if (isVisibleToUser) {
            realVisible(f);
        } else {
            realHidden(f);
        }
    }

    public static void onFragmentHiddenChanged(Object object, boolean hidden) {
        if (!(object instanceof Fragment)) return;
        if (!hidden) {
            realVisible((Fragment) object);
        } else {
            realHidden((Fragment) object);
        }
    }

    /**
     * Walks up the parent chain. For A > B > C with B hidden, C gets false. A fragment with no
     * parent gets true.
     */
    public static boolean isParentFraVisible(Fragment fragment) {
        while (true) {
            Fragment parent = fragment.getParentFragment();
            if (parent == null) {
                return true;
            }
            if (parent.isHidden() || !parent.getUserVisibleHint()) return false;
            fragment = parent;
        }
    }

    public static void onTabScroll(HorizontalScrollView horizontalScrollView, int index) {

        if (horizontalScrollView.getChildCount() == 0) return;
        View parentView = horizontalScrollView.getChildAt(0);
        if (!(parentView instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) parentView;
        // Looks for the level that holds the tabs by descending through first children until a
        // level has more than index children. For example, index 3 under a single wrapper child
        // goes one level into that wrapper. An empty level or a non-ViewGroup first child stops
        // the search with no event.
        while (true) {
            if (parent == null || parent.getChildCount() <= 0) {
                parent = null;
                break;
            }
            if (parent.getChildCount() > index) {
                break;
            }
            if (parent.getChildAt(0) instanceof ViewGroup) {
                parent = (ViewGroup) parent.getChildAt(0);
            } else {
                parent = null;
            }
        }
        if (parent == null) return;
        View child = parent.getChildAt(index);
        if (child == null) return;
        if (!UtilFuns.isClickable(child)) {
            // Only a ViewGroup can contain a clickable descendant. A plain non-clickable view ends
            // here without an event.
            if (!(child instanceof ViewGroup)) return;
            Queue<View> queue = new LinkedList<>();
            // 逐层查找第一个可点击的子view
            do {
                UtilFuns.getChildViews(queue, child);
                child = queue.poll();
                if (child == null) return;
            } while (!UtilFuns.isClickable(child));
        }
        // The tab is reported with the repeat check, like an ordinary click.
        getViewIdAndWrapEvent(child, false);
    }

    /**
     * Builds a page event from the page object string, the fragment arguments or intent extras,
     * the class name, the title and the ViewPager index from getFragmentSP. The show and hide
     * paths differ in the last createPageEvent argument: 0 here and 1 in createPageHideEvent.
     */
    public static void createPageShowEvent(Object object) {
        final String pageName = object.getClass().getCanonicalName();
        XMLog.d(TAG, "createPageShow------- " + "\npageName: " + pageName);
        Bundle bundle = null;
        AutoTraceHelper.IDataProvider dp = null;
        String pageTitle = null;
        View rootView = null;
        Event event = null;
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            bundle = fragment.getArguments();
            UtilFuns.getFragmentContainerViewId(fragment);

            rootView = fragment.getView();
            pageTitle = UtilFuns.getPageTitle(rootView);
            dp = UtilFuns.getDataProvider(rootView);
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            // Activities get no title and no root view, so getFragmentSP(null) yields an empty
            // SpecialProperty.
            View decorView = activity.getWindow().getDecorView();
            dp = UtilFuns.getDataProviderForActivity(decorView);
            Intent intent = activity.getIntent();
            bundle = intent != null ? intent.getExtras() : null;
        }
        event = Event.createPageEvent(UtilFuns.createPageObjStringV(object), bundle, pageName, pageTitle, null, getFragmentSP(rootView), 1, getSeq(), 0);
        // A provider whose data is still null is attached to the event itself. When data is
        // present, only the data is attached.
        if (dp != null) {
            Object data = dp.getData();
            if (data == null) {
                event.setDataProvider(dp);
            } else {
                event.setPageAppendData(data);
            }
        }
        PluginAgent.sendEvent(event);
    }

    /**
     * Unlike the show path, activity hides carry no bundle and no provider data. A provider whose
     * data is null is not attached here.
     */
    public static void createPageHideEvent(Object object) {
        if (object == null) return;
        final String pageName = object.getClass().getCanonicalName();

        Bundle bundle = null;
        String pageTitle = null;
        View rootView = null;
        AutoTraceHelper.IDataProvider dp = null;
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            bundle = fragment.getArguments();
            UtilFuns.getFragmentContainerViewId(fragment);
            rootView = fragment.getView();
            pageTitle = UtilFuns.getPageTitle(rootView);
            dp = UtilFuns.getDataProvider(rootView);
        }

        Event event = Event.createPageEvent(UtilFuns.createPageObjStringV(object), bundle, pageName, pageTitle, null, PluginAgent.getFragmentSP(rootView), 1, PluginAgent.getSeq(), 1);
        if (dp != null) {
            Object data = dp.getData();
            if (data != null) {
                event.setPageAppendData(data);
            }
        }
        sendEvent(event);
        XMLog.d(TAG + "页面曝光：", event.exposureEvent.toString());
    }

    // 延迟600ms后生成弹窗曝光事件
    public static void createDialogShowEvent(Object object, final View rootView, final String pageName) {
        // Without a root view there is nothing to post the delayed work on, so no event is made.
        if (rootView == null) return;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // result[0] is the view id and result[1] is the payload passed to
                // createDialogExposureEvent with kind 4. An empty id cancels the event, and seq is
                // taken when the runnable runs.
                Object[] result = UtilFuns.getDialogId(rootView, pageName);
                String viewId = (String) result[0];
                if (TextUtils.isEmpty(viewId)) {
                    return;
                }
                sendEvent(
                        Event.createDialogExposureEvent(result[1], viewId, 4, getSeq())
                );
            }
        }, 600);
    }

    // 优先取类名，匿名类取父类名，都为空时使用"pop"
    private String getDialogClassName(Object object) {
        // An anonymous class has an empty simple name, which leads to the superclass fallback.
        String simpleName = object.getClass().getSimpleName();
        if (TextUtils.isEmpty(simpleName)) {
            if (object.getClass().getSuperclass() != null) {
                simpleName = object.getClass().getSuperclass().getSimpleName();
                if (!TextUtils.isEmpty(simpleName)) {
                    return simpleName;
                }
            }
            simpleName = "pop";
        }
        return simpleName;
    }

    /**
     * Returns true only when a record exists for this page with the same type. preTime is not
     * consulted, so a record counts until removeExitEvent or LRU eviction removes it.
     */
    public static boolean isRepeatEvent(String pageName, int type) {
        if (debounces == null) {
            return false;
        }
        try {
            PageExitEventDebounce debounce = debounces.get(pageName);
            if (debounce == null) {
                return false;
            }

            if (debounce.pageName.equals(pageName) && type == debounce.type) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces any earlier record for the page, and recreates the cache if it was null.
     */
    public static void createAndCacheADebounce(String pageName, int type) {
        try {
            PageExitEventDebounce eventDebounce = new PageExitEventDebounce(pageName, type);
            if (debounces == null) debounces = new LruCache<>(10);
            debounces.put(pageName, eventDebounce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeExitEvent(String pageName) {
        if (debounces == null) return;
        try {
            debounces.remove(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为点击的view生成viewId并包装成事件上报
     *
     * @param view 被点击的view
     * @return viewId
     */
    public static String getViewIdAndWrapEvent(View view, boolean need) {

        // A null view yields null. need=true bypasses the repeat check, and through wrapEvent's
        // addPendingQueue it parks the event instead of sending it.
        if (view == null) return null;
        if (!need && checkIfRepeat(view)) return null;
        // When the view carries a log tag, a diagnostic entry records the step, whether auto trace
        // is on, and the time.
        Map<String, String> logTag = UtilFuns.getLogTag(view);

        if (logTag != null) {
            Map<String, Object> objectHashMap = new HashMap<>();
            Set<Map.Entry<String, String>> logTagSet = logTag.entrySet();
            for (Map.Entry<String, String> entry : logTagSet) {
                objectHashMap.put(entry.getKey(), entry.getValue());
            }
            objectHashMap.put("step", "getId".concat(String.valueOf(checkIsAutoTrace())));
            objectHashMap.put("time", TimeService.currentTimeMillis() + "");
            XMTraceApi.getInstance().log("clickEvent", "click", objectHashMap);
        }
        SpecialProperty specialProperty = new SpecialProperty();

        // Drag values are used once. Both must be set, and both are then cleared, so a later
        // SeekBar event carries none.
        if (view instanceof SeekBar && seekBarStopValue != null && seekBarStartValue != null) {
            specialProperty.dragStartValue = seekBarStartValue + "";
            specialProperty.dragStopValue = seekBarStopValue + "";
            seekBarStartValue = null;
            seekBarStopValue = null;
        }
        UtilFuns.CreateViewIdBackWrap idwrap;
        String viewIdName = "";
        try {
            // Ids of 0 or below, such as View.NO_ID, have no resource entry, which leaves
            // viewIdName empty.
            if (view.getId() > 0)
                viewIdName = view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            idwrap = UtilFuns.createIdForAClickedView(view, viewIdName, specialProperty);
            // Views in a sub window become dialog trace events (type 3). All other views become
            // view events (type 0).
            if (!idwrap.subWindow) {
                wrapEvent(view, idwrap, specialProperty, 0, null, null, need);
            } else {
                wrapEvent(view, idwrap, specialProperty, 3, null, null, need);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns the id even when wrapEvent dropped the event because auto trace was off.
        return idwrap.viewId;
    }

    public static void setFragmentTitle(View fragmentView, String title) {
        // A null or empty title returns early and keeps any earlier tag.
        if (fragmentView == null || TextUtils.isEmpty(title)) return;
        fragmentView.setTag(R.id.trace_record_fragment_title, title == null ? "" : title);
    }

    /**
     * 设置页面根view的class和布局资源名等标记
     */
    public static void setBuryPageAndLayoutTag(Object object, Context context, View currentView, int layoutFileId) {
        // Tags are written only for a positive layout id. The page root marker is the tag
        // findNearestPageView searches for.
        if (object == null || context == null || currentView == null) return;
        if (layoutFileId > 0) {
            currentView.setTag(R.id.trace_record_layout_file_id, getResourceEntryName(context, layoutFileId));
            currentView.setTag(R.id.trace_mark_view_is_page_root_view, true);
            currentView.setTag(R.id.trace_record_page_class_current, object.getClass().getCanonicalName());
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                UtilFuns.getFragmentContainerViewId(fragment);
                currentView.setTag(R.id.trace_record_fragment_id, "");
            }
        }
    }

    /**
     * Returns an empty string, instead of throwing, when the id cannot be resolved.
     */
    public static String getResourceEntryName(Context context, int resourceId) {
        try {
            Resources resources = context.getResources();
            return resources.getResourceEntryName(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Type 0 makes a view event, 2 a scroll event and 3 a dialog trace event. Any other type makes
     * no event and returns null.
     */
    public static String wrapEvent(View view, UtilFuns.CreateViewIdBackWrap idwrap, SpecialProperty specialProperty, int type, String scrollPage, String scrollViewId, boolean addPendingQueue) {
        XMTraceApi inst = XMTraceApi.getInstance();

        // Checks isAutoTrace alone, without the unfinished-init allowance that checkIsAutoTrace
        // gives.
        if (!inst.isAutoTrace()) return null;

        if (inst.getHandler() != null) {
            Event event = null;
            try {
                Object viewBindData = UtilFuns.getViewBindData(view);
                if (type == 0) {
                    // A parked puppet event for this same view supplies the client time, seq, page
                    // data, append data and current page, so both hooks for one tap share them.
                    // The puppet is then cleared.
                    if (puppetEvent != null && puppetEvent.weakView.get() == view) {
                        event = Event.createViewEvent(puppetEvent.event.getClientTime(), idwrap.page, idwrap.viewId, idwrap.pageTitle, idwrap.appendPageId, viewBindData, specialProperty, type, puppetEvent.event.getSeq());
                        event.setPageDataObj(puppetEvent.event.getPageDataObj());
                        event.setPageAppendData(puppetEvent.event.getPageAppendData());
                        event.setCurrPage(puppetEvent.event.getCurrPage());
                        puppetEvent = null;
                    } else {
                        // Without a puppet, the client time passed is 0 and a fresh seq is taken.
                        event = Event.createViewEvent(0L, idwrap.page, idwrap.viewId, idwrap.pageTitle, idwrap.appendPageId, viewBindData, specialProperty, type, getSeq());
                        if (idwrap.dataProvider != null) {
                            Object data = idwrap.dataProvider.getData();
                            if (data != null) {
                                event.setPageAppendData(data);
                            }
                        }
                    }
                } else if (type == 2) {
                    event = Event.createScrollEvent(scrollPage, idwrap.viewId, idwrap.pageTitle, idwrap.appendPageId, scrollViewId, viewBindData, specialProperty, type, getSeq());
                } else if (type == 3) {
                    event = Event.createDialogTraceEvent(idwrap.page, idwrap.viewId, viewBindData, specialProperty, type, getSeq());
                    if (idwrap.dialogData != null) {
                        event.setDialogData(idwrap.dialogData);
                    }
                }
                if (event == null) return null;

                Object infoObj = UtilFuns.getLogTag(view);
                if (infoObj != null) {
                    event.logTag = UtilFuns.getLogTag(view);
                }
                if (addPendingQueue) {//子弹窗的事件需要加入到队列,等待窗口事件的创建
                    // Only one puppet is held, so a newer one replaces an unclaimed older one.
                    puppetEvent = new PuppetEvent(view, event);
                } else {
                    sendEvent(event);
                }
                return idwrap.viewId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Walks up ViewGroup parents until the first ViewPager and records its current item. A
     * fragment view inside a pager showing item 2 gets vpIndex "2". With no pager, vpIndex is left
     * unset.
     */
    public static SpecialProperty getFragmentSP(View view) {
        SpecialProperty specialProperty = new SpecialProperty();
        if (view == null) return specialProperty;
        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            if (view.getParent() instanceof ViewPager) {
                specialProperty.vpIndex = ((ViewPager) view.getParent()).getCurrentItem() + "";
                break;
            }
            view = (View) view.getParent();

        }

        return specialProperty;
    }

    /**
     * Returns the view itself or its nearest ancestor tagged as a page root by
     * setBuryPageAndLayoutTag. Returns null when the chain reaches a non-ViewGroup parent first.
     */
    public static View findNearestPageView(View view) {
        if (view == null) return null;
        boolean backIsSuccess = view.getTag(R.id.trace_mark_view_is_page_root_view) != null;
        if (backIsSuccess) return view;
        do {
            view = view.getParent() != null && (view.getParent() instanceof ViewGroup) ? (ViewGroup) view.getParent() : null;
            if (view == null) return null;
        } while (view.getTag(R.id.trace_mark_view_is_page_root_view) == null);
        return view;
    }


    /**
     * Posts EVENT_SEND_CHECK_PAGE with the page name, only when a debug handler exists.
     */
    public static void sendCheckEvent(String page) {
        XMTraceApi inst = XMTraceApi.getInstance();
        if (inst.getDebugHandler() != null) {
            inst.getDebugHandler().sendMessage(inst.getDebugHandler().obtainMessage(XMTraceApi.EVENT_SEND_CHECK_PAGE, page));
        }
    }

    /**
     * Before init, events go into the capped cache. After init, cached events are posted first
     * when auto trace is on and a handler exists, which keeps their order, and the cache is
     * cleared in either case.
     */
    public static void sendEvent(Event event) {

        XMTraceApi inst = XMTraceApi.getInstance();
        if (!inst.initFinished()) {
            addNonInitCache(event);
        } else {
            if (checkIsAutoTrace() && inst.getHandler() != null && nonInitCacheEventes.size() > 0) {
                for (int i = 0; i < nonInitCacheEventes.size(); i++) {
                    Event cachedEvent = nonInitCacheEventes.get(i);
                    inst.getHandler().sendMessage(inst.getHandler().obtainMessage(XMTraceApi.EVENT_HANDLE_USER_ACTION, cachedEvent));
                }
            }
            nonInitCacheEventes.clear();
        }

        // Posts the event on the handler as EVENT_HANDLE_USER_ACTION. An event with a log tag also
        // writes a diagnostic entry with its view id.
        if (checkIsAutoTrace() && inst.getHandler() != null) {
            inst.getHandler().sendMessage(inst.getHandler().obtainMessage(XMTraceApi.EVENT_HANDLE_USER_ACTION, event));
            Object infoObj = event.logTag;
            if (infoObj != null) {
                Map<String, Object> objectHashMap = new HashMap<>();
                Set<Map.Entry<String, String>> logTagSet = event.logTag.entrySet();
                for (Map.Entry<String, String> entry : logTagSet) {
                    objectHashMap.put(entry.getKey(), entry.getValue());
                }
                objectHashMap.put("step", "sendEvent");
                objectHashMap.put("viewId", event.getViewId());
                objectHashMap.put("time", TimeService.currentTimeMillis() + "");
                XMTraceApi.getInstance().log("clickEvent", "click", objectHashMap);
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent callers never get the same number. It returns the
     * value before the increment, starting at 0.
     */
    public static long getSeq() {
        synchronized (PluginAgent.class) {
            return seq++;
        }
    }

    public static void childClick(Object object, ExpandableListView elv, View v, int groupPosition, int childPosition, long id) {
    }

    public static void groupClick(Object object, ExpandableListView elv, View v, int groupPosition, long id) {
    }

    public static void longClick(View view) {
        getViewIdAndWrapEvent(view, false);
    }

    /**
     * Records the start progress and the bar. stopTrackingTouch needs the same instance before it
     * reports anything.
     */
    public static void startTrackingTouch(SeekBar seekBar) {
        seekBarStartValue = seekBar.getProgress();
        wSeekBar = new WeakReference<>(seekBar);
    }

    /**
     * A stop on a different bar, or with no recorded start, is ignored. A drag from 10 to 40 gives
     * dragStartValue "10" and dragStopValue "40".
     */
    public static void stopTrackingTouch(SeekBar seekBar) {
        if (wSeekBar != null && wSeekBar.get() == seekBar) {
            seekBarStopValue = seekBar.getProgress();
            wSeekBar = null;
            getViewIdAndWrapEvent(seekBar, false);
        }
    }

    public static void stopTrackingTouch(Object object, SeekBar seekBar) {
    }

    /**
     * AspectJ advice entry points unpack JoinPoint arguments. Here args[0] is the view.
     */
    public void onLongClick(JoinPoint joinPoint) {
        getViewIdAndWrapEvent((View) joinPoint.getArgs()[0], false);
    }

    public void onClick(JoinPoint joinPoint) {
        getViewIdAndWrapEvent((View) joinPoint.getArgs()[0], false);
    }

    /**
     * Only args[1], the row view, reaches the event.
     */
    public void onItemLick(JoinPoint joinPoint) {
        Object preventFastClickLinstener = joinPoint.getTarget();
        AdapterView<?> parent = (AdapterView<?>) joinPoint.getArgs()[0];
        View view = (View) joinPoint.getArgs()[1];
        int position = (int) joinPoint.getArgs()[2];
        long id = (long) joinPoint.getArgs()[3];
        getViewIdAndWrapEvent(view, false);
    }

    public void onCheckedChanged(JoinPoint joinPoint) {
        checkedChanged(joinPoint.getTarget(), (CompoundButton) joinPoint.getArgs()[0], (boolean) joinPoint.getArgs()[1]);
    }

    public void rGOnCheckedChanged(JoinPoint joinPoint) {
        checkedChanged(joinPoint.getTarget(), (RadioGroup) joinPoint.getArgs()[0], (int) joinPoint.getArgs()[1]);
    }

    /**
     * Only single-argument calls whose argument is a SeekBar are forwarded.
     */
    public void seekBarStartTrack(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            startTrackingTouch((SeekBar) joinPoint.getArgs()[0]);
        }
    }

    public void seekBarStopTrack(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            stopTrackingTouch((SeekBar) joinPoint.getArgs()[0]);
        }
    }

    /**
     * Registers the shared callbacks non-recursively on the manager passed to show, so child
     * fragment managers are not watched.
     */
    public void afterDFShow(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof DialogFragment && joinPoint.getArgs()[0] instanceof FragmentManager) {
            ((FragmentManager) joinPoint.getArgs()[0]).registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
        }
    }

    public void afterDFShowNow(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof DialogFragment && joinPoint.getArgs()[0] instanceof FragmentManager) {
            ((FragmentManager) joinPoint.getArgs()[0]).registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
        }
    }

    /**
     * Used when the manager is not an argument: it takes the fragment's own manager. A null
     * manager registers nothing.
     */
    public void afterDFShowT(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof DialogFragment) {
            Fragment fragment = (DialogFragment) joinPoint.getTarget();
            if (fragment.getFragmentManager() != null) {
                fragment.getFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
            }
        }
    }

    /**
     * Tags the window's decor view as the dialog root, then schedules the delayed exposure. A
     * dialog with no window produces no event.
     */
    public void afterDialogShow(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof Dialog) {
            Dialog dialog = (Dialog) joinPoint.getTarget();
            Window window = dialog.getWindow();
            if (window == null) return;
            View rootView = window.getDecorView();
            String pageName = getDialogClassName(dialog);
            if (rootView != null) {
                rootView.setTag(R.id.trace_id_key_pop_class_name, pageName);
            }
            createDialogShowEvent(dialog, rootView, pageName);
        }
    }

    /**
     * The popup hooks share one flow: take the content view's root, tag it with the popup class
     * name, then schedule the exposure. A null content view still reaches createDialogShowEvent,
     * which returns at once.
     */
    public void afterShowAsDrop1Args(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof PopupWindow) {
            PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
            View rootView = popupWindow.getContentView();
            String pageName = getDialogClassName(popupWindow);
            if (rootView != null) {
                rootView = rootView.getRootView();
                rootView.setTag(R.id.trace_id_key_pop_class_name, pageName);
            }
            createDialogShowEvent(popupWindow, rootView, pageName);
        }
    }

    /**
     * Same flow as afterShowAsDrop1Args, for another show overload.
     */
    public void afterShowAtLocation(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof PopupWindow) {
            PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
            View rootView = popupWindow.getContentView();
            String pageName = getDialogClassName(popupWindow);
            if (rootView != null) {
                rootView = rootView.getRootView();
                rootView.setTag(R.id.trace_id_key_pop_class_name, pageName);
            }
            createDialogShowEvent(popupWindow, rootView, pageName);
        }
    }

    /**
     * Same flow as afterShowAsDrop1Args, for another show overload.
     */
    public void popShowAsDrop(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof PopupWindow) {
            PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
            View rootView = popupWindow.getContentView();
            String pageName = getDialogClassName(popupWindow);
            if (rootView != null) {
                rootView = rootView.getRootView();
                rootView.setTag(R.id.trace_id_key_pop_class_name, pageName);
            }
            createDialogShowEvent(popupWindow, rootView, pageName);
        }
    }

    /**
     * Same flow as afterShowAsDrop1Args, for the four-argument show overload.
     */
    public void popShowAsDrop4Args(JoinPoint joinPoint) {
        XMLog.e(TAG, " " + joinPoint.getThis() + "  " + joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof PopupWindow) {
            PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
            View rootView = popupWindow.getContentView();
            String pageName = getDialogClassName(popupWindow);
            if (rootView != null) {
                rootView = rootView.getRootView();
                rootView.setTag(R.id.trace_id_key_pop_class_name, pageName);
            }
            createDialogShowEvent(popupWindow, rootView, pageName);
        }
    }

    /**
     * A null context or null resources leaves the earlier values in place.
     */
    public static void initScreenValue(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics dm = resources.getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }
    }

    /**
     * Passes the current time and the page class's binary name, from getName rather than the
     * canonical names used elsewhere, to the configured param provider, if there is one.
     */
    public static void onPageShow(Object object) {
        if (object == null) return;
        if (XMTraceApi.getInstance().getTraceConfig() != null) {
            IParamProvider paramProvider = XMTraceApi.getInstance().getTraceConfig().getParamProvider();
            if (paramProvider != null) {
                paramProvider.onPageShow(TimeService.currentTimeMillis(), object.getClass().getName());
            }
        }
    }

    /**
     * Pairs a parked event with a weak reference to its view, so wrapEvent can match the next
     * event for that view without keeping the view alive.
     */
    private static class PuppetEvent {
        public WeakReference<View> weakView;
        public Event event;

        public PuppetEvent(View view, Event event) {
            weakView = new WeakReference<>(view);
            this.event = event;
        }
    }

    /**
     * A debounce record for page exit events. isRepeatEvent matches on page name and type only.
     */
    private static class PageExitEventDebounce {
        // 去抖时间 1秒
        public static final long INTERVAL_TIME = 1 * 1000;

        public String pageName;
        public int type;
        public long preTime = TimeService.currentTimeMillis();

        public PageExitEventDebounce(String pageName, int type) {
            this.pageName = pageName;
            this.type = type;
        }

    }

}
