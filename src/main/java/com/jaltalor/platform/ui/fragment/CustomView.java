/*
 * Builds a banner view from getLayoutId. initView finds the banner, hides its indicator and
 * resizes the banner's inner pager. initData then gives the banner four page entries and a holder
 * factory, and starts it. initView must run before initData, because initData uses the mBanner
 * field that initView sets. The class also stores an integer sort value through the BaseSourceSort
 * getter and setter.
 */
package com.jaltalor.platform.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.banner.MZBannerView;
import com.jaltalor.platform.dynamicpage.banner.holder.MZViewHolder;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.CommonUtils;

import java.util.ArrayList;

public class CustomView extends BaseView implements ItemRender<CustomViewBean>, BaseSourceSort {
    /**
     * Assigned only in initView; initData dereferences it, so calling initData first throws a
     * NullPointerException.
     */
    public MZBannerView mBanner;
    public int sourceSort;

    public CustomView(Context context) {
        super(context, null, 0);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_test_custrom_view;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void renderItem(int sort, CustomViewBean model) {

    }

    @Override
    public void initView() {
        mBanner = findViewById(R.id.banner_least_ting);
        mBanner.setIndicatorVisible(false);
        ViewGroup vp = mBanner.getViewPager();
        // getViewPager may return null, and in that case the pager keeps the size its layout gives
        // it.
        if (vp!=null){
            // Replaces the pager's layout params with FrameLayout params: full width, 110 dp tall,
            // and 5 dp margins on the left and right only.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(110));
            int margin = CommonUtils.dpToPx(5);
            lp.setMargins(margin, 0, margin, 0);
            vp.setLayoutParams(lp);
        }

    }

    @Override
    public void initData() {
        ArrayList<String> bannersList = new ArrayList<>(5);
        bannersList.add("");
        bannersList.add("");
        bannersList.add("");
        bannersList.add("");

        // Each list entry becomes one page, and BannerViewHolder::new is the factory the banner
        // calls to create a holder for a page.
        mBanner.setPages(bannersList, BannerViewHolder::new);
        mBanner.start();
    }

    private static class BannerViewHolder implements MZViewHolder<Object> {

        @Override
        public View createView(Context context) {
            // Inflated with a null parent and attachToRoot false, so the returned view gets no
            // layout params from a parent until the banner adds it.
            return LayoutInflater.from(context).inflate(R.layout.jaltalor_layout_recently_ting, null, false);
        }

        @Override
        public void onBind(Context context, int position, Object data) {

        }
    }
}
