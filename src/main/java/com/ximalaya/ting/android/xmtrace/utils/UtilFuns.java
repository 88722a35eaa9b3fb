/*
 * Builds tracing identifiers and context for Android views, mainly for a clicked view, by walking
 * from the view up its parent chain. Along the way it reads marker tags set on views, records a
 * class-name and child-index path, and queries list, grid and recycler adapters for the item's
 * position, view type and bound data. The identifier helpers, the path helpers and the data lookup
 * all rely on the same tag keys, so a tag written elsewhere changes the identifiers produced here.
 * Smaller helpers read and trim the app version (cached in one static field), gzip strings, and
 * answer network and activity questions.
 */
package com.ximalaya.ting.android.xmtrace.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.xmtrace.AutoTraceHelper.IDataProvider;
import com.ximalaya.ting.android.xmtrace.R;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;
import com.ximalaya.ting.android.xmtrace.view.IBannerView;
import com.ximalaya.ting.android.xmtrace.view.IMultiSameSubViewContainer;
import com.ximalaya.ting.android.xmtrace.widget.IRecyclerViewAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class UtilFuns {
    /**
     * Cache for the package version name; an empty string means not yet loaded, so getVersionName
     * queries the package manager again until a non-empty name is stored.
     */
    public static String mVersion = "";


    /**
     * A view counts as an item when it sits directly in an AbsListView that has an item click or
     * long-click listener, or directly in any RecyclerView, with or without listeners.
     */
    public static boolean isItemView(View view) {
        return isListItemView(view) || view.getParent() instanceof RecyclerView;
    }

    /**
     * Wraps a non-empty title in markers, so "Home" becomes ":Home#"; a null or empty title yields
     * null rather than an empty string.
     */
    public static String assemblyTitle(String title){
        if (!TextUtils.isEmpty(title)) {
            return ":" + title + "#";
        }
        return null;
    }

    /**
     * A view is traced if any one of three tests holds: it reacts to clicks, it is a list or
     * recycler item, or it is itself a scrolling container.
     */
    public static boolean canTrace(View view) {
        return isClickable(view) || isItemView(view) || isScrollable(view);
    }

    /**
     * Returns null for null or empty input and also when an IOException occurs, so callers must
     * handle null either way.
     */
    public static byte[] compressForGzip(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // The string is encoded with the platform default charset, so decompressing must use
            // the same charset to get the text back.
            gzipOutputStream.write(target.getBytes());
            // Closing the gzip stream writes the trailer; the buffer must be read only after this
            // close, or the output would be truncated.
            gzipOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result holder for createIdForAClickedView: the identifier, the nearest fragment trace id,
     * the wrapped title, the page class, the raw path, whether the view lived in a pop window, the
     * bound data, and the nearest page data provider.
     */
    public static class CreateViewIdBackWrap {
        public String viewId;
        public String appendPageId;
        public String pageTitle;
        public String page;
        public String viewPath;
        public boolean subWindow;
        public Object dialogData;
        public IDataProvider dataProvider;

        public CreateViewIdBackWrap(String viewId, String appendPageId, String pageTitle, String page, String viewPath, boolean subWindow, Object dialogData, IDataProvider dataProvider) {
            this.viewId = viewId;
            this.appendPageId = appendPageId;
            this.pageTitle = pageTitle;
            this.page = page;
            this.viewPath = viewPath;
            this.subWindow = subWindow;
            this.dialogData = dialogData;
            this.dataProvider = dataProvider;
        }
    }

    /**
     * Walks from the clicked view up to the window root, one parent per loop pass, and collects
     * the nearest value of each marker tag. Once a pop-class tag is seen, page class, fragment id
     * and title lookups stop, and the path stops growing. Example: a button at child 2 of a
     * LinearLayout, which is child 0 of a FrameLayout tagged as page root, in page
     * "a.b.HomeFragment" with no item category, gets the path "/FrameLayout[0]/LinearLayout[2]"
     * and the id "HomeFragment-/FrameLayout[0]/LinearLayout[2]".
     */
    public static CreateViewIdBackWrap createIdForAClickedView(View view, String itemCate, SpecialProperty specialProperty) {

        XMLog.i("createIdForAClickedView", "获取点击view 的id -------" + view);
        StringBuilder path = new StringBuilder();
        String pageClass = null;
        String fragmentTraceId = null;
        int atRootView = 0;
        String fragmentTitle = null;
        String popClassName = null;
        boolean dialog = false;
        IDataProvider dataProvider = null;
        String layoutFileId = null;
        String moduleName = null;

        // Text, switch state and content description are taken from the clicked view only and
        // written into the caller's specialProperty, which is therefore changed as a side effect.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            specialProperty.text = textView.getText() != null ? textView.getText().toString() : null;
        }
        if (view instanceof CompoundButton) {
            specialProperty.switchButton = ((CompoundButton) view).isChecked() ? "on" : "off";
        }
        specialProperty.contentDescription = view.getContentDescription() != null ? view.getContentDescription().toString() : null;

        boolean isListItem = isItemView(view);

        String viewType = null;
        if (TextUtils.isEmpty(itemCate) && TextUtils.isEmpty(view instanceof TextView ? ((TextView) view).getText() : "")) {
            view.getContentDescription();
        }

        boolean isInMultiSameSubView = false;
        String multiSameSubViewCls = null;
        String dialogModule = null;
        Object viewBindData = null;
        String itemIndexForListOrGrid = null;
        String classNameOfListOrGrid = null;
        String itemIndex = null;

        //子类容器view 获取text内容
        if (view instanceof ViewGroup && !isItemView(view)) {
            // Containers that are not list items have no text of their own, so visible descendant
            // TextView texts are gathered as a substitute label.
            getSubViewText((ViewGroup) view, specialProperty);
        }

        ViewGroup p;
        while (true) {
            // A null p marks the top of the hierarchy, which is the only way this loop ends.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                p = (ViewGroup) view.getParent();
            } else {
                p = null;
            }
            // Each lookup below fills its variable only while it is still null, so the tag nearest
            // to the clicked view wins over tags on higher ancestors.
            if (layoutFileId == null) {
                Object ltag = view.getTag(R.id.trace_record_layout_file_id);
                if (ltag != null) {
                    layoutFileId = (String) ltag;
                }
            }

            // After a pop window is detected, page tags from further up belong to the host page,
            // not the dialog, so they are ignored.
            if (!dialog && pageClass == null) {
                Object tag = view.getTag(R.id.trace_record_page_class_current);
                if (tag != null) {
                    pageClass = (String) tag;
                }
            }

            if (!dialog && fragmentTraceId == null) {
                Object ftag = view.getTag(R.id.trace_record_fragment_id);
                if (ftag != null) {
                    fragmentTraceId = (String) ftag;
                }
            }
            if (!dialog && fragmentTitle == null) {
                Object ftag = view.getTag(R.id.trace_record_fragment_title);
                if (ftag != null) {
                    fragmentTitle = (String) ftag;
                }
            }


            // The pop-class tag switches the walk into dialog mode; at the top, pageClass is then
            // replaced by the inflated layout name or, failing that, by this class name.
            if (popClassName == null) {
                Object tag = view.getTag(R.id.trace_id_key_pop_class_name);
                if (tag != null) {
                    popClassName = (String) tag;
                    dialog = true;
                }
            }

            // Unlike the other lookups this one has no null guard, so the highest view carrying an
            // inflate-layout tag supplies both dialogModule and viewBindData.
            Object inflateTag = view.getTag(R.id.common_key_mark_inflate_layout_name);
            if (inflateTag != null) {
                String name = view.getContext().getResources().getResourceEntryName((Integer) inflateTag);
                if (name != null) {
                    dialogModule = name;
                }
                viewBindData = getViewBindData(view);
            }


            if (p instanceof IMultiSameSubViewContainer) {
                if (multiSameSubViewCls == null) {
                    multiSameSubViewCls = p.getClass().getSimpleName();
                }
            }


            // The module name is passed into the unique mark in the dialogModule slot; a tag value
            // of "default" is treated as absent.
            if (moduleName == null) {
                moduleName = getModuleName(view);
            }
            // At the window root the result is assembled. In dialog mode layoutFileId and viewType
            // are cleared, so the dialog id depends only on module, category and path.
            if (p == null) {
                if (dialog) {
                    layoutFileId = null;
                    pageClass = dialogModule == null ? popClassName : dialogModule;
                }
                String viewId = "";
                if (dialog) {
                    viewType = null;
                }
                String viewUniqueMark = createViewUniqueMark(pageClass, layoutFileId, itemCate, viewType, path.toString(), isListItem, moduleName, isInMultiSameSubView);
                if (!TextUtils.isEmpty(pageClass)) {
                    // Keeps the part after the last dot, so "a.b.HomeFragment" becomes
                    // "HomeFragment"; a name without a dot is used whole, and an empty result
                    // leaves viewId as "".
                    String simplePageClass = pageClass.substring(pageClass.lastIndexOf(".") + 1, pageClass.length());
                    if (!TextUtils.isEmpty(simplePageClass)) {
                        viewId = simplePageClass + viewUniqueMark;
                    }
                }
                return new CreateViewIdBackWrap(viewId, fragmentTraceId, assemblyTitle(fragmentTitle), pageClass, path.toString(), dialog, viewBindData, dataProvider);
            }
            // The page data provider is read from the parent, so the clicked view's own tag under
            // this key is never consulted.
            if (dataProvider == null) {
                Object dataProvideCb = p.getTag(R.id.trace_id_key_bind_page_data_callback);
                if (dataProvideCb != null && dataProvideCb instanceof IDataProvider) {
                    dataProvider = (IDataProvider) dataProvideCb;
                }
            }

            if (!isInMultiSameSubView && hasMultiSameSubView(p)) {
                isInMultiSameSubView = true;
            }

            // atRootView becomes 1 only after the root parent's segment has been prepended, so the
            // page root container itself is the last class name in the path.
            if (atRootView == 0) {
                int count = p.getChildCount();
                int index = 0;
                for (int i = 0; i < count; i++) {
                    if (p.getChildAt(i) == view) {
                        index = i;
                        break;
                    }
                }
                String pathSymbol;
                String viewIndex;
                // For repeating containers the child index would change between items, so "[*]"
                // replaces it and every item shares one path.
                if (needBedimPositionOfView(p)) {
                    pathSymbol = "/";
                    viewIndex = "[*]";
                    String s = new StringBuilder(pathSymbol).append(p.getClass().getSimpleName()).append(viewIndex).toString();
                    path.insert(0, s);
                } else {
                    pathSymbol = "/";
                    viewIndex = "]";
                    String s = new StringBuilder(pathSymbol).append(p.getClass().getSimpleName()).append("[").append(index).append(viewIndex).toString();
                    path.insert(0, s);
                }

            }

            // Only the innermost ViewPager's current page is recorded, because an existing
            // itemIndex is never overwritten.
            if (p instanceof ViewPager) {
                if (TextUtils.isEmpty(itemIndex)) {
                    itemIndex = String.valueOf(((ViewPager) p).getCurrentItem());
                }
            }


            // For list and grid parents, the position (minus header rows) is written on every
            // pass, so the outermost AbsListView's position is what remains in
            // specialProperty.position; the view type keeps the innermost value.
            if (p instanceof AbsListView) {
                int[] position = getAbListViewItemPositionAndViewType((AbsListView) p, view);
                if (TextUtils.isEmpty(viewType)) {
                    viewType = String.valueOf(position[1]);
                }
                itemIndexForListOrGrid = String.valueOf(position[0]);
                specialProperty.position = itemIndexForListOrGrid;
                if (classNameOfListOrGrid == null) {
                    classNameOfListOrGrid = p.getClass().getSimpleName();
                }
            }

            // getChildAdapterPosition may return -1, which then appears as "-1" in the position
            // and index fields.
            if (p instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) p;
                if (recyclerView.getAdapter() != null) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (TextUtils.isEmpty(viewType)) {
                        viewType = getViewTypeForRecyclerView(recyclerView, view);
                    }
                    itemIndexForListOrGrid = String.valueOf(position);
                }
                classNameOfListOrGrid = recyclerView.getClass().getSimpleName();
                specialProperty.position = itemIndexForListOrGrid;
                specialProperty.index = itemIndexForListOrGrid;
            }

            // Gives an index to children of a row inside a horizontal scroller; a view not found
            // among the children leaves index null.
            if (p.getParent() instanceof HorizontalScrollView) {
                int m = -1;
                for (int j = 0; j < p.getChildCount(); j++) {
                    if (p.getChildAt(j) == view) {
                        m = j;
                        break;
                    }
                }
                specialProperty.index = m >= 0 ? m + "" : null;
            }

            if (p.getTag(R.id.trace_mark_view_is_page_root_view) != null || dialog) {
                atRootView = 1;
            }
            // Climbing one level up; the next pass treats the current parent as the view.
            view = p;
        }
    }

    /**
     * Flattens visible TextView texts under a container into specialProperty.subText, keyed by a
     * label built from the child indexes, such as "child1" or "child0_child2". The map is replaced
     * only when at least one non-empty text is found.
     */
    public static void getSubViewText(ViewGroup child, SpecialProperty specialProperty) {
        if (child.getChildCount() > 0) {
            List<String[]> retData = new ArrayList<>(3);
            int count = child.getChildCount();
            getSubText(child, count, 0, null, retData);
            if (retData.size() > 0) {
                specialProperty.subText = new HashMap<>(2);
                for (String[] tntity : retData) {
                    if (tntity.length == 2 && tntity[0] != null) {
                        specialProperty.subText.put(tntity[0], tntity[1]);
                    }
                }
            }
        }
    }

    /**
     * The childCount argument is not the real depth. It grows by one for each ViewGroup child met
     * at a level and is passed down. Recursion stops once it exceeds 2, so from the top call at
     * most three nested containers are searched, for example the first three ViewGroup siblings.
     * This bounds the work on large trees.
     */
    public static void getSubText(ViewGroup parent, int count, int childCount, String viewLabel, List<String[]> data) {
        if (childCount > 2) {
            return;
        }

        for (int k = 0; k < count; k++) {
            // Labels are built before the visibility check, so a skipped hidden child still uses
            // its index, which keeps labels stable when visibility changes.
            String childViewLabel = viewLabel == null ? "child" : viewLabel + "_child";
            childViewLabel = childViewLabel + k + "";
            String textContent = null;
            View childItemView = parent.getChildAt(k);
            if (childItemView.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (childItemView instanceof TextView) {
                textContent = ((TextView) childItemView).getText().toString();
            } else if (childItemView instanceof ViewGroup) {
                childCount++;
                ViewGroup child = (ViewGroup) childItemView;
                if (child.getChildCount() > 0) {
                    getSubText(child, child.getChildCount(), childCount, childViewLabel, data);
                }
            }

            if (!TextUtils.isEmpty(textContent)) {
                data.add(new String[]{childViewLabel, textContent});
            }
        }
    }

    /**
     * Identifies one page instance by hashing its class name together with its identity hash; two
     * instances of the same class normally give different strings.
     */
    public static String createPageObjStringV(Object activity) {
        return createPageObjStringV(activity.getClass().getName(), "" + activity.hashCode());
    }

    /**
     * Returns the decimal form of String.hashCode of "page#pageContent", which can be negative,
     * for example "-12345".
     */
    public static String createPageObjStringV(String page, String pageContent) {
        String v = page + "#" + pageContent;
        return "" + v.hashCode();
    }

    /**
     * Convenience form that first computes the view's path and repeated-container flag via
     * getViewPath.
     */
    public static String createViewUniqueMark(View view, String parentViewIdKey, String templateId, String itemCate, String viewType, boolean listViewItem, String dialogModule) {
        PathInfo pathInfo = getViewPath(view);
        return createViewUniqueMark(parentViewIdKey, templateId, itemCate, viewType, pathInfo.path, listViewItem, dialogModule, pathInfo.sameView);
    }

    /**
     * Joins the non-empty parts with "-" prefixes in a fixed order: template, category, view type,
     * path, module. The category and the path exclude each other unless sameView is set, in which
     * case the path is used and the category is left out. Example: template "item", no category,
     * view type "2", path "/ListView[*]" gives "-item-2-/ListView[*]".
     */
    public static String createViewUniqueMark(String parentViewIdKey, String templateId, String itemCate, String viewType, String viewPath, boolean listViewItem, String dialogModule, boolean sameView) {
        StringBuilder child = new StringBuilder();
        if (!TextUtils.isEmpty(templateId)) {
            child.append("-");
            child.append(templateId);
        }

        if (!TextUtils.isEmpty(itemCate) && !sameView) {
            child.append("-");
            child.append(itemCate);
        }

        if (!TextUtils.isEmpty(viewType)) {
            child.append("-");
            child.append(viewType);
        }
        if (((TextUtils.isEmpty(itemCate)) || sameView) && !TextUtils.isEmpty(viewPath)) {
            child.append("-");
            child.append(viewPath);
        }

        if (!TextUtils.isEmpty(dialogModule)) {
            child.append("-");
            child.append(dialogModule);
        }
        return child.toString();
    }


    /**
     * Result of getViewPath: the built path and whether any ancestor holds repeating same-shaped
     * children.
     */
    static class PathInfo {
        public String path;
        public boolean sameView = false;

        public PathInfo() {}
    }

    /**
     * Builds the same kind of path as createIdForAClickedView but stops at a parent tagged as page
     * root or as a dialog or pop view, and includes that parent's own segment. A detached view
     * yields an empty path.
     */
    public static PathInfo getViewPath(View view) {
        ViewGroup p;
        StringBuilder pathBuildBuilder = new StringBuilder();
        PathInfo pathInfo = new PathInfo();
        while (view != null) {
            p = null;
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                p = (ViewGroup) view.getParent();
            }
            if (p == null) {
                break;
            }
            if (!pathInfo.sameView && hasMultiSameSubView(p)) {
                pathInfo.sameView = true;
            }

            String viewLabel = p.getClass().getSimpleName();
            int count = p.getChildCount();
            int index = 0;
            for (int i = 0; i < count; i++) {
                if (p.getChildAt(i) == view) {
                    index = i;
                    break;
                }
            }
            String pathSymbol;
            String viewIndex;
            if (needBedimPositionOfView(p)) {
                pathSymbol = "/";
                viewIndex = "[*]";
                String s = new StringBuilder().append(pathSymbol).append(viewLabel).append(viewIndex).toString();
                pathBuildBuilder.insert(0, s);
            } else {
                pathSymbol = "/";
                viewIndex = "]";
                String s = new StringBuilder().append(pathSymbol).append(viewLabel).append("[").append(index).append(viewIndex).toString();
                pathBuildBuilder.insert(0, s);
            }
            boolean b = p.getTag(R.id.trace_mark_window_is_dialog_or_pp_view) != null ? true : false;
            if (p.getTag(R.id.trace_mark_view_is_page_root_view) != null || b) {
                break;
            }
            view = p;
        }
        pathInfo.path = pathBuildBuilder.toString();
        return pathInfo;
    }

    /**
     * Reads the module tag as a string. The value "default" and a missing tag both return null, so
     * callers see no module in either case.
     */
    public static String getModuleName(View view) {
        Object tag = view.getTag(R.id.trace_record_module_type);
        String fragmentName = null;
        if (tag != null) {
            try {
                fragmentName = String.valueOf(tag);
                if ("default".equals(fragmentName)) {
                    fragmentName = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentName;
    }

    /**
     * Containers whose children are interchangeable items (lists, tables, pagers, radio groups,
     * flippers, children of banners, or anything within four levels under a horizontal scroller)
     * get "[*]" instead of a child index in paths.
     */
    public static boolean needBedimPositionOfView(View p) {
        return hasMultiSameSubView(p) || p instanceof AbsListView || p instanceof RecyclerView || p instanceof TableRow
                || p instanceof TableLayout || hasHorizontalScrollViewParent(p)
                || p.getParent() instanceof IBannerView
                || p instanceof RadioGroup || p instanceof ViewPager || p instanceof ViewFlipper;
    }

    /**
     * Checks at most four ancestors. It also stops after checking the parent of the first view
     * tagged with a page class, so the search does not cross into the host page.
     */
    public static boolean hasHorizontalScrollViewParent(View view) {
        boolean fragmentPageNameHadRecorded = false;
        View p;
        int checkDeepCount = 0;
        while (view.getParent() != null && view.getParent() instanceof View) {
            p = (View) view.getParent();
            checkDeepCount++;
            // checkDeepCount is raised before this test, so the fifth pass breaks before testing
            // its parent, which limits the check to four parents.
            if (fragmentPageNameHadRecorded || checkDeepCount >= 5) {
                break;
            }
            if (view.getTag(R.id.trace_record_page_class_current) != null) {
                fragmentPageNameHadRecorded = true;
            }
            if (p instanceof HorizontalScrollView) {
                return true;
            }
            view = p;
        }
        return false;
    }

    /**
     * Replaces each "\n" with a space; carriage returns are left as they are, and null is returned
     * unchanged.
     */
    public static String wipeOutLineBreak(String fraTitle) {
        if (fraTitle != null) {
            String lineBreakPattern = "\n";
            Pattern p = Pattern.compile(lineBreakPattern);
            Matcher m = p.matcher(fraTitle);
            fraTitle = m.replaceAll(" ");
        }
        return fraTitle;
    }

    /**
     * 是否可以点击的view
     */
    public static boolean isClickable(View view) {
        // By operator precedence this reads as (clickable and has a click listener) or
        // long-clickable. So a clickable view without a listener is not counted unless it is a
        // CompoundButton or SeekBar.
        if (view.isClickable() && view.hasOnClickListeners() || view.isLongClickable()) {
            return true;
        } else if (view instanceof CompoundButton) {
            return true;
        } else if (view instanceof SeekBar) {
            return true;
        }
        return false;
    }

    /**
     * Only views directly inside an AbsListView count, and only when that list has an item click
     * or item long-click listener.
     */
    public static boolean isListItemView(View view) {
        if (view.getParent() instanceof AbsListView && (((AbsListView) view.getParent()).getOnItemClickListener() != null || ((AbsListView) view.getParent()).getOnItemLongClickListener() != null)) {
            return true;
        }
        return false;
    }

    public static boolean isRecyclerViewItem(View view) {
        return view.getParent() instanceof RecyclerView;
    }


    /**
     * A ViewPager counts as scrollable only when its adapter does not host fragments, since
     * fragment pagers are treated as page switches.
     */
    public static boolean isScrollable(View view) {
        if (view instanceof ViewPager) {
            return !viewPagerIsForFragment((ViewPager) view);
        }
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return true;
        }
        return false;
    }

    public static boolean viewPagerIsForFragment(ViewPager viewPager) {
        return viewPager.getAdapter() instanceof FragmentPagerAdapter || viewPager.getAdapter() instanceof FragmentStatePagerAdapter;
    }

    public static String getFragmentContainerViewId(Fragment fragment) {
        return null;
    }


    /**
     * Any lookup failure, including views without an id, yields "" instead of throwing.
     */
    public static String getResourceEntryName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as above for a raw resource id; the failure is printed and "" is returned.
     */
    public static String getResourceEntryName(Context context, int resid) {
        try {
            return context.getResources().getResourceEntryName(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取所在列表项对应的 Adapter 数据
     *
     * @param view
     * @return
     */
    public static Object getItemData(View view) {
        Object data = null;
        if (view.getParent() == null || !(view.getParent() instanceof View)) {
            return data;
        }
        int deepCount = 0;
        // Climbs at most six levels and returns the adapter item for the first ancestor that is a
        // direct child of a list or recycler; if none is found within that range, it returns null.
        for (View currentView = view; currentView.getParent() != null && currentView.getParent() instanceof View && deepCount < 6; currentView = (View) currentView.getParent()) {
            deepCount++;
            if (currentView.getParent() instanceof AbsListView) {
                Object d = getAbListViewItemData((AbsListView) currentView.getParent(), currentView);
                return d;
            } else if ((currentView.getParent() instanceof RecyclerView)) {
                return getRecyclerViewItemData((RecyclerView) currentView.getParent(), currentView);
            }
        }
        return data;
    }

    /**
     * Only adapters implementing IRecyclerViewAdapter can supply items; others, and failures such
     * as a -1 position, give null.
     */
    public static Object getRecyclerViewItemData(RecyclerView recyclerView, View view) {
        Object data = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof IRecyclerViewAdapter) {
            try {
                int position = recyclerView.getChildAdapterPosition(view);
                data = ((IRecyclerViewAdapter) adapter).getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Resolves data in priority order. First the explicit trace-data tag is read. Then adapter
     * items for list children with item listeners override it, unless the tag is already a
     * WrapModuleData. A list child with its own click listener and empty data also takes the item.
     * Recycler items override in the same way. Then a view-level IDataProvider is wrapped in a
     * WrapModuleData, and finally ancestor item data is used as a fallback.
     */
    public static Object getViewBindData(View view) {
        Object data = view.getTag(R.id.trace_id_key_bind_trace_data);
        if (view.getParent() instanceof AbsListView && !(data instanceof WrapModuleData)) {
            AbsListView absListView = (AbsListView) view.getParent();
            if (absListView.getOnItemClickListener() != null || absListView.getOnItemLongClickListener() != null) {
                Object d = getAbListViewItemData(absListView, view);
                data = d != null ? d : data;
            }
        }

        // Covers list children that handle clicks themselves, where the list may have no item
        // listener.
        if (view.hasOnClickListeners() && view.getParent() instanceof AbsListView) {
            if (data == null || (data instanceof String && TextUtils.isEmpty((String) data))) {
                Object d = getAbListViewItemData((AbsListView) view.getParent(), view);
                data = d;
            }
        }

        if (view.getParent() instanceof RecyclerView && !(data instanceof WrapModuleData)) {
            Object d = getRecyclerViewItemData((RecyclerView) view.getParent(), view);
            data = d != null ? d : data;
        }

        // An empty string counts as no data, so the per-view provider is consulted. Its getData
        // and getModule are called every time this runs.
        if (data == null || (data instanceof String && TextUtils.isEmpty((String) data))) {
            Object viewDataProvider = view.getTag(R.id.trace_id_key_bind_data_callback);
            if (viewDataProvider instanceof IDataProvider) {
                IDataProvider dataProvider = (IDataProvider) viewDataProvider;
                Object rData = dataProvider.getData();
                Object module = dataProvider.getModule();
                data = new WrapModuleData(module, rData);
            }
        }
        // The ancestor search only runs when everything above produced null, so an empty string
        // from the tag is returned as is.
        return data == null ? getItemData(view) : data;
    }

    /**
     * Fragments are looked up on their root view, activities on the decor view's root; any other
     * object and a fragment without a view give null.
     */
    public static Object getDataFromProvider(Object object) {
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            return getDataProvider(fragment.getView());
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            return getDataProviderForActivity(activity.getWindow().getDecorView());
        }
        return null;
    }

    public static IDataProvider getDataProvider(View view) {
        if (view == null) return null;
        Object cb = view.getTag(R.id.trace_id_key_bind_page_data_callback);
        if (cb instanceof IDataProvider) {
            return (IDataProvider) cb;
        }
        return null;
    }

    /**
     * Reads the tag from getRootView of the decor view, so the provider must be attached to the
     * window's root view.
     */
    public static IDataProvider getDataProviderForActivity(View decorView) {
        if (decorView == null) return null;
        Object cb = decorView.getRootView().getTag(R.id.trace_id_key_bind_page_data_callback);
        if (cb instanceof IDataProvider) {
            return (IDataProvider) cb;
        }
        return null;
    }

    /**
     * Returns {position, viewType}, both 0 when the adapter is null. Header rows are subtracted,
     * so with 2 headers a view at adapter position 5 reports index 3.
     */
    public static int[] getAbListViewItemPositionAndViewType(AbsListView absListView, View view) {
        int pLayout[] = {0, 0};
        Adapter adapter = absListView.getAdapter();
        if (adapter != null) {
            int position = absListView.getPositionForView(view);
            // Item view type is read only when the adapter declares at least one type.
            if (adapter.getViewTypeCount() > 0) {
                pLayout[1] = adapter.getItemViewType(position);
            } else {
                pLayout[1] = 0;
            }
            pLayout[0] = adapter instanceof HeaderViewListAdapter ? position - ((HeaderViewListAdapter) adapter).getHeadersCount() :
                    position;
        }
        return pLayout;
    }

    /**
     * Returns the view type as a string. A non-zero type is first tried as a resource id, so a
     * type equal to a layout id gives its entry name; otherwise, or on any failure, the number
     * itself is used, such as "0".
     */
    public static String getViewTypeForRecyclerView(RecyclerView recyclerView, View view) {
        String data = null;
        int mViewType = 0;
        try {
            int position = recyclerView.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                mViewType = adapter.getItemViewType(position);
            }
            if (mViewType != 0) {
                try {
                    data = recyclerView.getContext().getResources().getResourceEntryName(mViewType);
                } catch (Resources.NotFoundException e) {
                }
            }
        } catch (Exception e) {
        }
        return data == null ? (mViewType) + "" : data;
    }

    /**
     * Uses the list-wide position, which includes header rows, so with a HeaderViewListAdapter the
     * item is looked up through that wrapper.
     */
    public static Object getAbListViewItemData(AbsListView absListView, View view) {
        try {
            if (absListView.getAdapter() != null) {
                int position = absListView.getPositionForView(view);
                return absListView.getAdapter().getItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Accepts only characters that Character.isDigit allows; an empty string passes, because the
     * loop never runs.
     */
    public static boolean isNumber(String s) {
        for (int i = 0; i < s.length(); i++) {
            System.out.println(s.charAt(i));
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the debuggable flag from the application info; any exception is treated as a release
     * build.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getVersion(Context context) {
        String version = getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            String[] verstions = version.split("\\.");
            if (verstions != null) {
                int len = verstions.length;
                if (len > 3) {
                    StringBuilder builder = null;
                    for (int i = 0; i < 3; i++) {
                        String value = verstions[i];
                        if (!isNumber(value)) {
                            // A non-numeric leading part is only rejected in debuggable builds;
                            // release builds keep it in the trimmed version.
                            if (isApkInDebug(context)) {
                                throw new UnsupportedOperationException("不支持这个版本号格式，版本号命名前三段必须是数字，且用点隔开：如1.2.3.xxx");
                            }
                        }
                        if (builder == null) {
                            builder = new StringBuilder();
                        } else {
                            builder.append(".");
                        }
                        builder.append(value);
                    }
                    if (builder != null) {
                        version = builder.toString();
                    }

                }
            }
        }
        return version;
    }

    /**
     * Returns the cached name when present; otherwise asks the package manager for this package
     * and stores the result in mVersion.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(mVersion)) {
            return mVersion;
        }

        // Without a context nothing can be loaded, so the cached empty value is returned.
        if (context == null)
            return mVersion;

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (null != packageInfo)
                    mVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the cache on failure so a later call retries.
            mVersion = "";
        }

        return mVersion;
    }


    /**
     * Uses reflection on the framework's ActivityThread to read its activity record map. It
     * returns the activity of the first record, in the map's iteration order, whose paused field
     * is false. Any reflection failure, or no unpaused record, gives null.
     */
    public static Activity getCurrentActivity() {
        try {
            //获取ActivityThread实例
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object result = currentActivityThread.invoke(null);
            //获取mActivities mActivities是ActivityThread的一个map结构，存储了应用中所有的Activity的引用。
            Field activities = activityThread.getDeclaredField("mActivities");
            activities.setAccessible(true);
            Map<Object, Object> binder = (Map<Object, Object>) activities.get(result);
            for (Object activityRecord : binder.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    //装载activityRecord对象中的activity字段，该字段为Activity类型
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;//获得单前活动Activity
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns {id, bound data}. The id is the entry name of an inflated layout found at or below
     * decorView; when none is found, or the name cannot be resolved, pageClassV is used.
     */
    public static Object[] getDialogId(View decorView, String pageClassV) {
        Object[] data = getDialogLayoutId(decorView);
        int layout = (int) data[0];
        String sLayout = null;
        if (layout != 0) {
            try {
                sLayout = decorView.getContext().getResources().getResourceEntryName(layout);
            } catch (Exception e) {
            }
        }
        String popTemplateId = getPopId(sLayout, pageClassV);
        return new Object[]{popTemplateId, data[1]};
    }

    /**
     * Returns {layout id, bound data}, with the layout id 0 when not found. The view itself is
     * checked first; otherwise its descendants are searched level by level, so the shallowest
     * inflate-layout tag wins.
     */
    public static Object[] getDialogLayoutId(View view) {
        Object[] data = new Object[]{0, null};
        Object tag = view.getTag(com.ximalaya.commonaspectj.R.id.common_key_mark_inflate_layout_name);
        if (tag != null && tag instanceof Integer) {
            data[0] = tag;
            return data;
        }
        if (view instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) view;
            Queue<View> queue = new LinkedList<>();
            View item = p;
            // getChildViews adds the children of each polled view, so the queue holds the
            // remaining tree in breadth-first order until a match clears it or it runs empty.
            while (true) {
                getChildViews(queue, item);
                item = queue.poll();
                if (item == null) {
                    break;
                }
                // Bound data is taken from the first descendant that yields any, even if the
                // search later stops at a deeper layout tag.
                if (data[1] == null) {
                    data[1] = getViewBindData(item);
                }
                Object inflateTag = item.getTag(com.ximalaya.commonaspectj.R.id.common_key_mark_inflate_layout_name);
                if (inflateTag != null && inflateTag instanceof Integer) {
                    queue.clear();
                    data[0] = inflateTag;
                    break;
                }
            }
        }
        return data;
    }


    /**
     * Prefers the template name and falls back to fragmentId; if both are null, null is returned.
     */
    public static String getPopId(String templateName, String fragmentId) {
        if (templateName != null) {
            return templateName;
        }
        if (fragmentId == null) {
            return null;
        }
        return fragmentId;
    }


    /**
     * Adds only direct children; views that are not ViewGroups add nothing.
     */
    public static void getChildViews(Queue<View> queue, View parent) {
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                queue.offer(((ViewGroup) parent).getChildAt(i));
            }
        }
    }

    /**
     * Swaps the arguments when part exceeds whole, so the result never exceeds 1, and rounds half
     * up to two decimals. Examples: (3, 4) gives 0.75, (5, 2) gives 0.4, (1, 3) gives 0.33, and a
     * zero whole gives 0.
     */
    public static float getRatio(int part, int whole) {
        if (part > whole) {//保证 比例小于1，
            int temp = part;
            part = whole;
            whole = temp;
        }
        if (whole == 0) {
            return 0;
        }
        // The division is done in float before BigDecimal sees it, so rounding applies to the
        // float value.
        BigDecimal decimal = new BigDecimal((float) part / whole);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * Treats a network that is still connecting as available; a null context or missing
     * connectivity service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }

        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the LinearLayoutManager orientation, which also covers its subclasses such as
     * GridLayoutManager; other layout managers and a null view give -1.
     */
    public static int getRecyclerViewOrientation(RecyclerView view) {
        if (view == null) {
            return -1;
        }

        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) view.getLayoutManager()).getOrientation();
        } else {
            return -1;
        }
    }

    /**
     * A window counts as a pop window when its decor view carries the pop-class tag with any
     * value.
     */
    public static boolean isPopWindow(View decorView) {
        if (decorView == null) return false;
        Object tag = decorView.getTag(R.id.trace_id_key_pop_class_name);
        return tag != null;
    }

    /**
     * Reads the title tag and wraps it with assemblyTitle; a non-string or empty tag gives null.
     */
    public static String getPageTitle(View decorView) {
        if (decorView == null) return null;
        Object tag = decorView.getTag(R.id.trace_record_fragment_title);
        if (tag instanceof String) {
            String title = (String) tag;
            if (!TextUtils.isEmpty(title)){
                return assemblyTitle(title);
            }
        }
        return null;
    }

    public static String getPopClassName(View decorView) {
        if (decorView == null) return null;
        Object tag = decorView.getTag(R.id.trace_id_key_pop_class_name);
        if (tag instanceof String) {
            return (String) tag;
        }
        return null;
    }

    /**
     * Any Map found under the log tag key is returned as String to String without checking its
     * entries.
     */
    public static Map<String, String> getLogTag(View decorView) {
        Object tag = decorView.getTag(R.id.trace_log_tag);
        if (tag instanceof Map) {
            return (Map<String, String>) tag;
        }
        return null;
    }

    /**
     * A view has repeating same-shaped children if it is tagged so or implements
     * IMultiSameSubViewContainer; null gives false.
     */
    public static boolean hasMultiSameSubView(View p) {
        return p != null && (p.getTag(R.id.trace_id_key_has_multi_same_sub_view) != null || p instanceof IMultiSameSubViewContainer);
    }


    /**
     * Returns the decompressed bytes, not a String. Null or empty input, or any IOException such
     * as malformed data, gives null.
     */
    public static byte[] uncompressToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        GZIPInputStream ginzip = null;
        try {
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            byte[] uncompressed = out.toByteArray();
            out.flush();
            // The stream may be closed twice, here and in the finally block.
            ginzip.close();
            return uncompressed;
        } catch (IOException e) {
            e.printStackTrace();
            XMLog.e("解压gzip 数据失败： ", e.getMessage());
        } finally {
            try {
                if (ginzip != null) {
                    ginzip.close();
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Decompresses and decodes with the given charset. An unknown charset throws
     * UnsupportedEncodingException, which is an IOException, so it is caught and null is returned.
     */
    public static String uncompressToString(byte[] bytes, String charset) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            ungzip.close();
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            XMLog.e("解压gzip 数据失败： ", e.getMessage());
        } finally {
            try {
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Joins the first two bytes into one value and compares it with a fixed constant. The data
     * must therefore hold at least two bytes, or indexing throws.
     */
    public static boolean isGzip(byte[] data) {
        int head = (data[0] << 8) | (data[1] & 0xFF);
        return 8075 == head;
    }
}
