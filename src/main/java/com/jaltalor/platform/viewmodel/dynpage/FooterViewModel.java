package com.jaltalor.platform.viewmodel.dynpage;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.view.CopyrightView;
import com.jaltalor.platform.dynamicpage.view.DividerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @目的: 尾部部分处理
 */
public class FooterViewModel {

    /**
     * 底部缓存列表
     */
    public Map<Integer, List<View>> cacheFootViewMap = new HashMap<>();
    public Context context;
    /**
     * 底部展示项
     */
    public List<Integer> showItem = new ArrayList<>();

    /**
     * 是否显示版权
     */
    public boolean showCopyright = true;
    /**
     * This height goes to the trailing DividerEntity; a value of zero or less adds no spacer.
     */
    public final int marginBottom;

    public FooterViewModel(Context context, int marginBottom) {
        this.context = context;
        this.marginBottom = marginBottom;
    }


    public List<View> loadFooter() {
        //设置每项是否显示
        showItem.clear();
        // showItem is rebuilt on every call, so changing showCopyright takes effect on the next
        // loadFooter.
        if (showCopyright) {
            showItem.add(SourceSort.SORT_FOOT_COPYRIGHT);
        }

        //根据展示项，生成相关的View
        List<View> list = new ArrayList<>();
        for (Integer type : showItem) {
            List<View> listView = cacheFootViewMap.get(type);
            // Later calls return the cached views as the same instances. A type that yields no
            // views stores null, so creating its views is tried again on each call.
            if (listView == null) {
                listView = getViewList(type);
                cacheFootViewMap.put(type, listView);
            }
            if (listView != null) {
                for (View view : listView) {
                    list.add(view);
                }
            }
        }

        // The spacer is created fresh on each call and is never cached.
        if (marginBottom > 0) {
            DividerView divider = new DividerView(context);
            divider.renderItem(0, new DividerEntity(marginBottom));
            list.add(divider);
        }
        return list;
    }

    private Context getContext() {
        return context;
    }


    private List<View> getViewList(int type) {
        // Only SORT_FOOT_COPYRIGHT produces views; any other type returns null, and loadFooter
        // skips it.
        switch (type) {
            case SourceSort.SORT_FOOT_COPYRIGHT:
                return createCopyrightView();
            default:
                return null;
        }
    }

    /**
     * 版权信息布局
     */
    private List<View> createCopyrightView() {
        List<View> list = new ArrayList<>();
        CopyrightView view = new CopyrightView(context);
        HeaderViewModel.setLayoutParams(view);
        list.add(view);
        return list;
    }
}
