/*
 * A carousel row for the item list that wraps an MZBannerView. initView finds the banner and
 * initData installs a page click listener. renderItem stores the entity, hands its image paths to
 * the banner together with a BannerViewHolder factory, and starts it. A page click looks up the
 * matching BannerEntity click by position and forwards its ItemClickModel to callAdapterClick. The
 * static helpers only log a view tree or format a measure spec as text.
 */
package com.jaltalor.platform.dynamicpage.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.banner.MZBannerView;
import com.jaltalor.platform.dynamicpage.banner.holder.MZHolderCreator;
import com.jaltalor.platform.dynamicpage.banner.holder.MZViewHolder;
import com.jaltalor.platform.dynamicpage.entity.BannerEntity;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

/**
 * Banner.
 */
public class BannerView extends BaseView implements ItemRender<BannerEntity>, BaseSourceSort {

    public MZBannerView mBanner;
    public BannerEntity mEntity;
    public int sourceSort;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the tree depth first and logs every child with its depth. A ViewGroup is logged and
     * then descended into with level + 1, so a direct child of the root logs level 0 when the call
     * starts at 0.
     */
    public static void printChildView(ViewGroup viewGroup, int level) {
        int childCounts = viewGroup.getChildCount();
        for (int i = 0; i < childCounts; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                Logger.v("LayoutTAG", "printChildView()  ---" + level, v);
                printChildView((ViewGroup) v, level + 1);
            } else {
                Logger.v("LayoutTAG", "printChildView()  ---" + level, v);
            }
        }
    }

    /**
     * Returns null for any mode other than the three MeasureSpec constants.
     */
    public static String valueOfSpecMode(int specMode) {
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                return "UNSPECIFIED";

            case View.MeasureSpec.AT_MOST:
                return "AT_MOST";

            case View.MeasureSpec.EXACTLY:
                return "EXACTLY";
        }
        return null;
    }

    /**
     * Splits a packed measure spec into mode and size; an exact 1080-pixel spec reads
     * {specMode=EXACTLY, specSize=1080}.
     */
    public static String valueOfText(int widthMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        return "{specMode=" + valueOfSpecMode(specMode) + ", specSize=" + specSize + "}";
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_banner;
    }

    /**
     * Uses mBanner, so initView must already have run. The listener reads mEntity at click time,
     * so it sees the latest rendered entity.
     */
    @Override
    public void initData() {
        mBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The click list is indexed by page position, so it has to line up with
                // bannerImgPaths: page 2 uses bannerClickList entry 2.
                BannerEntity.BannerClick clickable = mEntity.bannerClickList.get(position);
                callAdapterClick(mBanner, clickable.getItemClickModel());
            }
        });
    }

    @Override
    public void initView() {
        mBanner = findViewById(R.id.banner);
    }

    @Override
    public void renderItem(int position, final BannerEntity entity) {
        mEntity = entity;
        // Each page gets a new BannerViewHolder from this factory, and the page data are the image
        // path strings.
        mBanner.setPages(entity.bannerImgPaths, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        mBanner.start();
    }

    /**
     * Colors both the view_padding child and the banner itself with the same color.
     */
    public void setBannerBgColor(int bannerBgColor) {
        findViewById(R.id.view_padding).setBackgroundColor(bannerBgColor);
        mBanner.setBannerBgColor(bannerBgColor);
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    /**
     * Builds one page: a full-size image with 5 dp side margins and a logo badge laid over its
     * top-left corner. Each holder keeps the image view it created, so onBind fills only that one
     * and createView must run first.
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        public ImageView mImageView;

        @Override
        public View createView(Context context) {
            FrameLayout container = new FrameLayout(context);

            mImageView = new ImageView(context);
            // FIT_XY stretches the image to the container, ignoring its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = CommonUtils.dpToPx(5);
            layoutParams.rightMargin = CommonUtils.dpToPx(5);
            container.addView(mImageView, layoutParams);

            // The logo sits 5 dp from the left and 7 dp from the top, sized to its icon plus 10 by
            // 5 dp padding.
            ImageView imageViewLogo = new ImageView(context);
            imageViewLogo.setBackgroundResource(R.drawable.jaltalor_shape_bg_banner_logo);
            imageViewLogo.setImageResource(R.mipmap.jaltalor_banner_icon_logo);
            imageViewLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageViewLogo.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(5), CommonUtils.dpToPx(10), CommonUtils.dpToPx(5));
            FrameLayout.LayoutParams layoutParamsLogo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLogo.leftMargin = CommonUtils.dpToPx(5);
            layoutParamsLogo.leftMargin = CommonUtils.dpToPx(5);
            layoutParamsLogo.topMargin = CommonUtils.dpToPx(7);
            container.addView(imageViewLogo, layoutParamsLogo);

            return container;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Loads the page's path into this holder's image view, passing the loading mipmap
            // resource along.
            isNotEmptyLoadCornersImageView(mImageView, data, 0
                    , 9, 335, 134, R.mipmap.jaltalor_loading_img_2_to_1);
        }
    }
}
