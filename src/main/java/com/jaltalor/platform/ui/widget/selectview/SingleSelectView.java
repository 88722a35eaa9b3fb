/*
 * Shows a single-choice picker as an overlay on the host screen. It inflates a full-screen alert
 * layout, pins a content panel to the top with a four-column grid of items under an optional
 * title, and slides the panel in and out with animations chosen by gravity. The Builder's
 * constructor call runs initViews, then init, then initEvents. show attaches the overlay and plays
 * the in-animation; dismiss plays the out-animation, whose listener then detaches the overlay and
 * notifies the dismiss listener. Tapping a cell stores its position as the selection, reports it,
 * redraws the grid so only that cell is checked, and dismisses.
 */
package com.jaltalor.platform.ui.widget.selectview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.widget.alertview.AlertAnimateUtil;
import com.jaltalor.platform.ui.widget.alertview.OnDismissListener;
import com.jaltalor.platform.ui.widget.alertview.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 单选选择框
 */
public class SingleSelectView {
    /**
     * Parent the overlay is attached to: the Builder's root view if given, otherwise the
     * Activity's content view.
     */
    public ViewGroup decorView;
    /**
     * Full-screen inflated overlay; show adds it to decorView and dismissImmediately removes it.
     */
    public ViewGroup rootView;
    /**
     * Panel inside rootView that holds header and grid; both animations run on it, not on the
     * whole overlay.
     */
    public ViewGroup contentContainer;
    public ViewGroup windowRootView;

    /**
     * Shared by initViews and setMarginBottom, which change these params and apply them to
     * contentContainer again.
     */
    public final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);

    public Animation inAnim;
    public Animation outAnim;
    public BaseRecyclerAdapter simpleRecyclerAdapter;

    public List<Item> mDatas = new ArrayList<>();

    public WeakReference<Context> contextWeak;
    /**
     * Selects the animation resources; initViews copies params.gravity here before init loads the
     * animations.
     */
    public int gravity = Gravity.TOP;
    public OnDismissListener onDismissListener;
    public OnItemClickListener onItemClickListener;

    /**
     * Removal waits for the out-animation to end so the panel stays visible while it animates
     * away.
     */
    public Animation.AnimationListener outAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismissImmediately();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Returns false so the touch is not consumed, and only ACTION_DOWN starts a dismiss.
     */
    public final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    /**
     * -1 means nothing is checked, because no adapter position equals -1.
     */
    public int mSelectedItemIndex = -1;

    public String title;

    /**
     * Order matters: initViews sets gravity and creates the adapter, and init reads that gravity
     * to load the animations.
     */
    public SingleSelectView(Builder builder) {
        this.contextWeak = new WeakReference<Context>(builder.context);
        this.title = builder.title;
        this.windowRootView = builder.rootView;
        this.mDatas = builder.mDatas;
        this.onItemClickListener = builder.onItemClickListener;
        initViews();
        init();
        initEvents();
    }

    /**
     * 添加至decorView，然后执行显示动画
     */
    private void onAttached(View view) {
        // The flag is set before attaching so isShowing() reports true once the view has a parent.
        this.isShowing = true;
        this.decorView.addView(view);
        contentContainer.startAnimation(this.inAnim);
    }

    public void dismiss() {
        // The listener is attached on each dismiss so that ending the out-animation calls
        // dismissImmediately.
        outAnim.setAnimationListener(outAnimListener);
        contentContainer.startAnimation(outAnim);
    }

    /**
     * Removes the overlay with no animation; it is also reached through outAnimListener when the
     * out-animation ends.
     */
    public void dismissImmediately() {
        decorView.removeView(rootView);
        isShowing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public Animation getInAnimation() {
        // Returns null if the context has been collected; otherwise loads the entering resource
        // for the current gravity.
        Context context = contextWeak.get();
        if (context == null) {
            return null;
        }

        int res = AlertAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        Context context = contextWeak.get();
        if (context == null) {
            return null;
        }
        // Same lookup as getInAnimation, but with false to get the exiting resource.
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public boolean isShowing;

    public void init() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    public void initActionSheetViews(LayoutInflater inflater) {
        // Inflating with a parent attaches the layout to contentContainer and returns
        // contentContainer, so vp is the panel itself.
        ViewGroup vp = (ViewGroup) inflater.inflate(R.layout.jaltalor_popup_album_classify, contentContainer);
        initHeaderView(vp);
        initListView();
    }

    public void initEvents() {
    }

    public void initHeaderView(ViewGroup vp) {
        TextView tvAll = vp.findViewById(R.id.tv_category_all);
        // With no title the header is hidden rather than left empty.
        if (title != null) {
            tvAll.setText(title);
        } else {
            tvAll.setVisibility(View.GONE);
        }
    }

    public void initListView() {
        final Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        RecyclerView recyclerView = contentContainer.findViewById(R.id.recyclerView_category);
        // Four cells per row; each cell is an ItemRenderTextView built by the callback below.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        simpleRecyclerAdapter = new BaseRecyclerAdapter<Item>(context) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new ItemRenderTextView(context);
                    }
                };
            }
        };
        recyclerView.setAdapter(simpleRecyclerAdapter);
        simpleRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Item>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Item item) {
                // The index is stored before the refresh so renderItem checks the tapped cell and
                // unchecks the previous one.
                mSelectedItemIndex = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position);
                }
                simpleRecyclerAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
        // Fills the adapter with the Builder's list; this relies on the adapter created just
        // above.
        setData(mDatas);
    }

    public void initViews() {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no root view given, the context must be an Activity because of this cast.
        if (windowRootView == null) {
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        } else {
            decorView = windowRootView;
        }
        // decorView is passed only to resolve layout params; with attach false the overlay is
        // added later by show.
        rootView = (ViewGroup) inflater.inflate(R.layout.jaltalor_layout_alertview, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentContainer = rootView.findViewById(R.id.content_container);
        // The panel starts at the top with no margins, which also fixes gravity to TOP for the
        // animations.
        params.gravity = Gravity.TOP;
        params.setMargins(0, 0, 0, 0);
        contentContainer.setLayoutParams(params);

        this.gravity = params.gravity;

        initActionSheetViews(inflater);
    }

    public boolean isShowing() {
        // Needs both the flag and a parent, so an overlay detached by other means reports false.
        return rootView.getParent() != null && isShowing;
    }

    /**
     * 是否点击外部让选择框消失
     */
    public SingleSelectView setCancelable(boolean cancelable) {
        // The outermost container covers the area around the panel, so a touch there counts as an
        // outside tap.
        View outmost = rootView.findViewById(R.id.outmost_container);
        if (cancelable) {
            outmost.setOnTouchListener(onCancelableTouchListener);
        } else {
            outmost.setOnTouchListener(null);
        }
        return this;
    }

    public void setData(List<Item> datas) {
        // Clears the adapter and adds the new list; this assumes initListView has already created
        // the adapter.
        this.mDatas = datas;
        simpleRecyclerAdapter.clear();
        simpleRecyclerAdapter.addAll(datas);
        simpleRecyclerAdapter.notifyDataSetChanged();
    }

    public void setMarginBottom(int margin) {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        int leftRightMargin = context.getResources().getDimensionPixelSize(
                R.dimen.jaltalor_margin_alert_left_right);
        // Top margin stays 0 and left/right come from a dimension; for example margin 20 gives
        // bottom 20 with equal side insets.
        params.setMargins(leftRightMargin, 0, leftRightMargin, margin);
        contentContainer.setLayoutParams(params);
    }

    /**
     * 设置选择框消失的监听
     */
    public SingleSelectView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void setSelectedItemIndex(int index) {
        // Does not redraw; the checked cell updates on the next show, which calls
        // notifyDataSetChanged.
        mSelectedItemIndex = index;
    }

    /**
     * 显示选择框
     */
    public void show() {
        // A second show while visible is ignored, so the overlay is never added twice.
        if (isShowing()) {
            return;
        }
        if (simpleRecyclerAdapter != null) {
            // Redraws the cells so a selection set while hidden is displayed.
            simpleRecyclerAdapter.notifyDataSetChanged();
        }
        onAttached(rootView);
    }

    /**
     * Non-static inner class so each cell can read the outer mSelectedItemIndex when rendering.
     */
    @SuppressLint("AppCompatCustomView")
    public class ItemRenderTextView extends RadioButton implements ItemRender<Item> {

        public ItemRenderTextView(Context context) {
            super(context);
            initView(context);
        }

        public ItemRenderTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public ItemRenderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            setBackgroundResource(R.drawable.jaltalor_selector_shape_bg_select_album_minor);
            setTextColor(getResources().getColorStateList(R.color.jaltalor_text_select_album_minor));
            // Removing the radio circle leaves the background and text-color selectors as the only
            // sign of the checked state.
            setButtonDrawable(null);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        @Override
        public void renderItem(int position, Item item) {
            setText(item.getDisplayName());
            // Only the cell whose position equals the stored index is checked; all others are
            // unchecked.
            setChecked(mSelectedItemIndex == position);
        }
    }

    /**
     * Any object with a display name can be listed; the grid shows only that name.
     */
    public interface Item {
        String getDisplayName();
    }

    /**
     * Context is required; root view, title, list and click listener are optional, and a null
     * title hides the header.
     */
    public static class Builder {
        public Context context;
        public String title;
        public ViewGroup rootView;
        public List<Item> mDatas;
        public OnItemClickListener onItemClickListener;

        public SingleSelectView build() {
            // Building inflates the views and loads the animations at once, but the picker appears
            // only after show.
            return new SingleSelectView(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDataList(List<Item> datas) {
            this.mDatas = datas;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
