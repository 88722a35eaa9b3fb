/*
 * Builds a fragment screen around a RecyclerView whose header is a layout the subclass supplies,
 * with an optional title bar laid over it and a loading/error layer. onCreateView inflates the
 * root, header and title bar, then initSlideShapeTheme loads the header image into the title-bar
 * background and attaches a scroll listener. On each scroll, scrollChangeHeader fades the title
 * and background in step with the scroll offset relative to slidingDistance. slidingDistance is
 * recomputed whenever the header view's measured height changes. Subscriptions added through
 * addSubscription are cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.DataBindingUtil;
import com.jaltalor.platform.databinding.JaltalorBaseHeaderTitleBarBinding;
import com.jaltalor.platform.databinding.ViewDataBinding;
import com.jaltalor.platform.ui.base.adapter.view.HeaderDividerItemDecoration;
import com.jaltalor.platform.ui.base.swipe.BaseSwipeFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.utils.CheckNetwork;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * @desc 带有头布局的RecyclerView
 */
public abstract class BaseRecyclerHeaderFragment<HV extends ViewDataBinding> extends BaseSwipeFragment
        implements View.OnTouchListener, SubscriptionEnable, StatusBarCompat.StatusFontIcon {
    public View layoutLoadingSpace;
    public HeaderRecyclerView headerRecyclerView;
    public LinearLayoutManager layoutManager;

    public HV bindingHeaderView;//头布局
    public JaltalorBaseHeaderTitleBarBinding bindingTitleView;//布局头 图片 和 title

    /**
     * Created lazily by the first addSubscription call and null before that.
     */
    public CompositeSubscription mCompositeSubscription;
    /**
     * Scroll offset in pixels at which the title bar becomes fully opaque. While it is 0,
     * scrollChangeHeader does nothing, which also avoids dividing by zero.
     */
    public int slidingDistance;//渐变距离
    /**
     * Pixel height of the header background view. It starts from its layout params and is replaced
     * by the measured height once the view is laid out.
     */
    public int imageBgHeight;//图片高度
    public LoadingLayout loadingLayout;

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root consumes every touch through onTouch, so taps on empty space do not fall
        // through to views beneath this fragment.
        View view = getActivity().getLayoutInflater().inflate(R.layout.jaltalor_fragment_base_recycler_header, null, false);
        view.setOnTouchListener(this);
        layoutLoadingSpace = view.findViewById(R.id.layout_loading_space);
        //添加头布局
        bindingHeaderView = DataBindingUtil.inflate(getActivity().getLayoutInflater(), setHeaderLayout(), null, false);

        // When showTitleView returns false, bindingTitleView stays null and every title-related
        // method returns early.
        if (showTitleView()) {
            bindingTitleView = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.jaltalor_base_header_title_bar, null, false);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bindingTitleView.getRoot().setLayoutParams(p);
            RelativeLayout titleContainer = view.findViewById(R.id.title_container);
            titleContainer.addView(bindingTitleView.getRoot());
        }

        headerRecyclerView = view.findViewById(R.id.base_header_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        headerRecyclerView.setLayoutManager(layoutManager);
        // A subclass can override getContentItemDecor to return null, which skips adding a
        // divider.
        HeaderDividerItemDecoration itemDecoration = getContentItemDecor();
        if (null != itemDecoration) {
            headerRecyclerView.addItemDecoration(itemDecoration);
        }
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindingHeaderView.getRoot().setLayoutParams(llp);
        headerRecyclerView.addHeaderView(bindingHeaderView.getRoot());

        // This runs after the header is added, so setHeaderImageView may return a view inside
        // bindingHeaderView. The title bar exists by this point, so the image and margin setup can
        // use it.
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());
        setToolBar();

        // The view returned by attachSwipe, not the inflated root, becomes the fragment's view.
        return attachSwipe(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays visible until the subclass calls showContentView or showError.
        getLoadingLayout().showLoading();
    }

    /**
     * 获取RecyclerView头部的所有布局
     *
     * @return LayoutId
     */
    public abstract int setHeaderLayout();

    @Override
    public void onDestroy() {
        removeSubscription();
        super.onDestroy();
    }

    /**
     * 初始化滑动距离
     */
    private void initNewSlidingParams() {
        // Example: a 144 px button height plus a 72 px status bar gives 216. With imageBgHeight
        // 600 and a slide_more of 40, slidingDistance is 600 - 216 - 40 = 344. A short header can
        // make the result negative.
        int toolBarHeight = (int) (getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtils.getStatusBarHeight(getContext()));
        //全部滑动到title，留出额外的间距
        slidingDistance = imageBgHeight - toolBarHeight - (int) getResources().getDimension(R.dimen.jaltalor_base_header_activity_slide_more);
    }

    /**
     * 监听滑动事件
     */
    private void initScrollViewListener() {
        headerRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Beyond position 1 the header is treated as scrolled away, and MAX_VALUE forces
                // the fully opaque branch. Otherwise the absolute top of the first visible child
                // stands in for the scroll offset.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // 可能会第一个 加载一半。
                if (firstVisiblePosition > 1) {
                    scrollChangeHeader(Integer.MAX_VALUE);
                } else {
                    View firstVisibleChild = layoutManager.findViewByPosition(firstVisiblePosition);
                    int top = firstVisibleChild.getTop();
                    scrollChangeHeader(Math.abs(top));
                }

            }
        });
    }

    /**
     * 随着ScrollView的滚动头部图片相应滚动，标题渐变
     *
     * @param scrollY scrollY方向的偏移值
     */
    private void scrollChangeHeader(int scrollY) {
        // Without a title bar, or before a distance has been computed, there is nothing to fade.
        if (bindingTitleView == null || slidingDistance == 0) {
            return;
        }
        if (scrollY < 0) {
            //避免有时出现负数
            scrollY = 0;
        }
        // Example with slidingDistance 344: scrollY 172 gives a ratio of 0.5. That sets the title
        // alpha to 0, because 127 is at most 150, and the background alpha to 127. scrollY 300
        // gives 222 for both. Any value above 344 gives 255 and turns on the marquee.
        float alphaRatio = Math.abs((float) scrollY * 1.0f / slidingDistance);
        //标题渐变
        if (scrollY > slidingDistance && slidingDistance >= 0) {
            //改变title的透明度
            bindingTitleView.tbBaseTitle.setTitleAlpha(255);
            bindingTitleView.tbBaseTitle.enableMarqueeTitle(true);
        } else {
            // The title stays hidden until the alpha passes 150, a ratio of about 0.59, so it
            // appears at once rather than fading in from zero.
            bindingTitleView.tbBaseTitle.setTitleAlpha((int) (255 * alphaRatio) <= 150 ? 0 : (int) (255 * alphaRatio));
            bindingTitleView.tbBaseTitle.enableMarqueeTitle(false);
        }

        Drawable drawable = bindingTitleView.ivBaseTitlebarBg.getDrawable();
        // The background fades only after the image, or the gray fallback, has been set.
        if (null == drawable) return;
        //背景渐变
        if (scrollY > slidingDistance && slidingDistance >= 0) {
            // mutate() gives this drawable its own state, so the alpha change does not spread to
            // other drawables that share the loaded resource.
            drawable.mutate().setAlpha(255);
        } else {
            drawable.mutate().setAlpha(((int) (255 * alphaRatio)));
        }
        // Setting the drawable again makes the ImageView redraw with the new alpha.
        bindingTitleView.ivBaseTitlebarBg.setImageDrawable(drawable);
    }

    /**
     * 修改背景图片
     *
     * @param imageUrl 图片链接地址
     */
    private void setImgHeaderBg(String imageUrl) {
        if (null == bindingTitleView) return;

        // If loading fails, a gray fill replaces the image. A successful load returns false from
        // the listener, so the Target receives the drawable. The Target then calls
        // scrollChangeHeader(0) to apply the transparent starting state to the new image.
        ImageLoader.with(getActivity())
                .load(imageUrl)
                .bitmapTransform(com.jaltalor.platform.ui.utils.ImageLoader.getDefaultBackgroundTransformation())
                .listener(new ImageLoader.RequestListener() {
                    @Override
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        bindingTitleView.ivBaseTitlebarBg.setImageDrawable(new ColorDrawable(Color.GRAY));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model, boolean isFirstResource, boolean isFromMemoryCache) {
                        return false;
                    }
                }).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable resource) {
                bindingTitleView.ivBaseTitlebarBg.setImageDrawable(resource);
                scrollChangeHeader(0);
            }
        });
    }

    /**
     * 子类传入图片地址
     */
    public abstract String setHeaderImgUrl();

    /**
     * 头部ImageView
     */
    public abstract ViewGroup setHeaderImageView();

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on first use, so fragments that never subscribe do not allocate
        // one.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        // The composite is unsubscribed but not set to null.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 设置渐变的图片背景和目标控件
     *
     * @param headerImgUrl 背景图片地址
     * @param viewHeaderBg 头部背景
     */
    public void initSlideShapeTheme(final String headerImgUrl, final ViewGroup viewHeaderBg) {
        // With neither a URL nor a view there is nothing to animate. Without a title bar only the
        // scroll listener is attached, and its calls to scrollChangeHeader return early.
        if (TextUtils.isEmpty(headerImgUrl) && viewHeaderBg == null) {
            return;
        }
        if (null == bindingTitleView) {
            initScrollViewListener();
            return;
        }

        //修改背景
        setImgHeaderBg(headerImgUrl);

        int toolBarHeight = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        int tbHeight = toolBarHeight + statusBarHeight;

        ViewGroup.LayoutParams layoutParams = bindingTitleView.ivBaseTitlebarBg.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bindingTitleView.ivBaseTitlebarBg.getLayoutParams();
        // A negative top margin pulls the background up, so only its bottom tbHeight pixels show
        // behind the bar. Example: a height of 600 and a tbHeight of 216 give a top margin of
        // -384.
        marginParams.setMargins(0, -(layoutParams.height - tbHeight), 0, 0);

        // The background starts fully transparent and is revealed only as the list scrolls.
        bindingTitleView.ivBaseTitlebarBg.setImageAlpha(0);

        if (viewHeaderBg != null) {
            // 处理头部刚进来 没加载完成的高度问题。
            imageBgHeight = viewHeaderBg.getLayoutParams().height;

            viewHeaderBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // The listener is never removed and runs on every global layout. lastHeight limits
                // recomputation to real height changes, and the context check skips the work once
                // the fragment is detached.
                public int lastHeight = -1;

                @Override
                public void onGlobalLayout() {
                    int viewHeight = viewHeaderBg.getHeight();

                    if (viewHeight > 0 && viewHeight != this.lastHeight && getContext() != null) {
                        imageBgHeight = viewHeight;
                        initNewSlidingParams();
                        this.lastHeight = viewHeight;
                    }
                }
            });
        }
        initScrollViewListener();
        // This gives a first value from the layout-param height, which the layout listener later
        // replaces with the measured height.
        initNewSlidingParams();
    }

    /**
     * 直接传入title即可
     *
     * @param title title
     */
    public void setTitle(CharSequence title) {
        if (null == bindingTitleView) return;
        bindingTitleView.tbBaseTitle.setTitle(title);
    }

    public void setToolBar() {
        if (null == bindingTitleView) return;
        CommonTitleView tbBaseTitle = bindingTitleView.tbBaseTitle;
        // The white title entity is set to a transparent status-bar color, so the header image
        // shows through behind the status bar.
        CommonTitleView.TitleEntity whiteTitleEntity = CommonTitleView.getWhiteTitleEntity("");
        whiteTitleEntity.statusBarColor = Color.TRANSPARENT;
        whiteTitleEntity.contrastMode = false;
        tbBaseTitle.render(whiteTitleEntity);
        tbBaseTitle.setActivity(getActivity());
    }

    /**
     * Subclasses can override this to return null, which adds no divider.
     */
    public HeaderDividerItemDecoration getContentItemDecor() {
        return new HeaderDividerItemDecoration(getContext());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;//隔绝点击事件向头部穿透
    }

    /**
     * Override and return false to build the screen without the overlay title bar.
     */
    public boolean showTitleView() {
        return true;
    }

    public LoadingLayout getLoadingLayout() {
        if (loadingLayout == null) {
            // layoutLoadingSpace is wrapped only once, on first access, and every later call
            // reuses the same LoadingLayout.
            loadingLayout = LoadingLayout.wrap(layoutLoadingSpace);
        }
        return loadingLayout;
    }

    public void showContentView() {
        getLoadingLayout().showContent();
    }

    public void showError(String msg) {
        // getResources needs an attached fragment, so a late callback after detach is only logged.
        if (getContext() == null) {
            Logger.w("getContext() null callback...");
            return;
        }
        // An empty message shows a disconnected or load-failed text depending on network state.
        // Any other message is first passed through Tips.checkErrorMsg.
        if (TextUtils.isEmpty(msg)) {
            LoadingLayout errorLayout = getLoadingLayout();
            Resources resources = getResources();
            if (!CheckNetwork.isNetworkConnected(getContext())) {
                errorLayout.setErrorText(resources.getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                errorLayout.setErrorText(resources.getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            getLoadingLayout().setErrorText(Tips.checkErrorMsg(msg));
        }
        getLoadingLayout().showError();
    }
}
