/*
 * Builds a configurable title bar with a back button, a title, a "more" button, a divider line and
 * an embedded CompatStatusBar. In getLayoutId, the styled attributes choose a layout and
 * optionally a gray or white preset, with per-attribute overrides; the result is a TitleEntity.
 * initData renders that entity, or with no entity just sets up the status bar. render() pushes an
 * entity's values onto whichever views the layout contains, so render can be called again with a
 * new entity to restyle the bar. Clicks on the two buttons pass through onClick to replaceable
 * listeners; setActivity installs defaults that navigate back or open the music player. The static
 * showPlayEntrance flag is shared by every instance and can suppress the play-icon button.
 */
package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.NavigationHelper;

/**
 * 页面共通标题栏
 */
public class CommonTitleView extends BaseView implements StatusBarCompat.StatusBar {

    /**
     * Static, so it applies to every title bar; when false, render empties and disables a "more"
     * button that shows a play icon or no icon, and addOptView hides it.
     */
    public static boolean showPlayEntrance = true;

    /**
     * Default layout; parseAttribute replaces it when jaltalor_title_layout is set.
     */
    public int layoutId = R.layout.jaltalor_title_view_common;
    /**
     * Read at click time by the default listeners from setActivity; while it is null those
     * listeners do nothing.
     */
    public Activity mActivity;
    /**
     * Looked up when a click happens, so replacing it after the view is set up still takes effect;
     * null makes back clicks a no-op.
     */
    public View.OnClickListener backBtnClickListener;
    /**
     * Records the current ellipsize mode so enableMarqueeTitle can return early when asked for the
     * mode already set.
     */
    public boolean isMarqueeTitle = false;
    /**
     * Null when the layout has no compat_status_bar, in which case setHasStatusBar and setStatus
     * return without doing anything.
     */
    public CompatStatusBar statusBar;
    public ImageView btnTitleViewBack;
    public TextView tvTitleViewTitle;
    public ImageView btnTitleViewMore;
    public View.OnClickListener moreBtnClickListener;
    public LinearLayout layoutTitleViewRoot;
    /**
     * Entity most recently parsed or rendered; addOptView checks it against the play-entrance
     * rule.
     */
    public TitleEntity mTitleEntity;

    public View viewDividerLine;

    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Preset for jaltalor_title_mode 2: white background, dark gray title, a visible divider, and the
     * gray back and player icons.
     */
    public static TitleEntity getGrayTitleEntity(String title) {
        TitleEntity titleEntity = new TitleEntity();
        titleEntity.backBtnResId = R.mipmap.jaltalor_download_list_btn_return;
        titleEntity.moreBtnResId = R.mipmap.jaltalor_common_player_play_normal;
        titleEntity.titleText = title;
        titleEntity.titleColor = 0xff333333;
        titleEntity.backgroundColor = Color.WHITE;

        // With contrastMode on, CompatStatusBar ignores statusBarColor and takes its background
        // from the font icon theme instead.
        titleEntity.hasStatusBar = true;
        titleEntity.contrastMode = true;
        titleEntity.statusBarColor = 0xff999999;

        titleEntity.dividerLineColor = 0xffbbbbbb;

        return titleEntity;
    }

    /**
     * Preset for jaltalor_title_mode 1: transparent background, white title and icons, and a
     * transparent divider.
     */
    public static TitleEntity getWhiteTitleEntity(String title) {
        TitleEntity titleEntity = new TitleEntity();
        titleEntity.backBtnResId = R.mipmap.jaltalor_album_detail_btn_return;
        titleEntity.moreBtnResId = R.mipmap.jaltalor_common_player_play_white;
        titleEntity.titleText = title;
        titleEntity.titleColor = Color.WHITE;
        titleEntity.backgroundColor = Color.TRANSPARENT;

        titleEntity.hasStatusBar = true;
        titleEntity.contrastMode = true;
        titleEntity.statusBarColor = 0xff999999;

        titleEntity.dividerLineColor = Color.TRANSPARENT;

        return titleEntity;
    }

    /**
     * True only when the global flag is off and the more icon is one of the two play icons or
     * unset (0). A custom icon such as a share button stays visible even with the flag off.
     */
    private boolean hidePlayEntrance(TitleEntity titleEntity) {
        return !showPlayEntrance && (R.mipmap.jaltalor_common_player_play_white == titleEntity.moreBtnResId
                || R.mipmap.jaltalor_common_player_play_normal == titleEntity.moreBtnResId
                || 0 == titleEntity.moreBtnResId);
    }

    /**
     * Returns null when there is no attribute set, or when jaltalor_title_mode is missing or is
     * not 1 or 2; in that case every override attribute is ignored. For example, mode 2 with
     * jaltalor_titleColor set to red gives the gray preset with a red title.
     */
    private TitleEntity parseAttribute() {
        if (null == getAttributeSet()) {
            return null;
        }
        TypedArray tArray = getContext().obtainStyledAttributes(
                getAttributeSet(), R.styleable.JaltalorCommonTitleView);

        // Read before the mode check, so a custom layout applies even when no mode is given.
        layoutId = tArray.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_title_layout, R.layout.jaltalor_title_view_common);

        TitleEntity titleEntity = null;
        int mode = tArray.getInt(R.styleable.JaltalorCommonTitleView_jaltalor_title_mode, -1);
        // 2为灰色样式，1为白色样式
        switch (mode) {
            case 2:
                titleEntity = getGrayTitleEntity(null);
                break;
            case 1:
                titleEntity = getWhiteTitleEntity(null);
                break;
            default:
                break;
        }
        if (titleEntity != null) {
            // Each override falls back to the preset's own value, so unset attributes keep the
            // preset.
            titleEntity.backBtnResId = tArray.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_backBtnResId, titleEntity.backBtnResId);
            titleEntity.moreBtnResId = tArray.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_moreBtnResId, titleEntity.moreBtnResId);
            // There is no default here, so a missing jaltalor_titleText leaves the title null.
            titleEntity.titleText = tArray.getString(R.styleable.JaltalorCommonTitleView_jaltalor_titleText);
            titleEntity.titleColor = tArray.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_titleColor, titleEntity.titleColor);
            titleEntity.backgroundColor = tArray.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_backgroundColor, titleEntity.backgroundColor);

            titleEntity.hasStatusBar = tArray.getBoolean(R.styleable.JaltalorCommonTitleView_jaltalor_hasStatusBar, titleEntity.hasStatusBar);
            titleEntity.contrastMode = tArray.getBoolean(R.styleable.JaltalorCommonTitleView_jaltalor_contrastMode, titleEntity.contrastMode);
            titleEntity.statusBarColor = tArray.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_statusBarColor, titleEntity.statusBarColor);

            titleEntity.dividerLineColor = tArray.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_dividerLineColor, titleEntity.dividerLineColor);

        }
        // The TypedArray must be recycled only after the last read above.
        tArray.recycle();
        return titleEntity;
    }

    /**
     * Every CompatStatusBar setter re-applies the background, so the last two calls decide the
     * final color. The font icon comes from the StatusBarCompat default, and the contrast mode is
     * set last.
     */
    private void setHasStatusBar(boolean hasStatusBar, boolean contrastMode, int statusBarColor) {
        if (null == statusBar) return;
        statusBar.setStatusBarColor(statusBarColor);
        statusBar.setEnableShow(hasStatusBar);
        statusBar.setStatus(StatusBarCompat.getInstance().getDefaultStatusFontIcon());
        statusBar.setContrastMode(contrastMode);
    }

    public void addOptView(View optView) {
        // Assumes the layout contains layout_title_opt; views are appended after any that are
        // already there.
        LinearLayout btnLayout = findViewById(R.id.layout_title_opt);
        btnLayout.addView(optView);
        // The more button is set to GONE here rather than just emptied, because an added option
        // view takes its place.
        if (null != mTitleEntity && hidePlayEntrance(mTitleEntity)) btnTitleViewMore.setVisibility(GONE);
    }

    /**
     * 跑马灯本质ellipsize效果，只有在requestFocus时才能起作用。
     */
    public void enableMarqueeTitle(boolean enable) {
        // Also returns when the layout has no title TextView.
        if (null == tvTitleViewTitle || isMarqueeTitle == enable)
            return;
        isMarqueeTitle = enable;
        if (enable) {
            tvTitleViewTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvTitleViewTitle.requestFocus();
        } else {
            tvTitleViewTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public int getLayoutId() {
        // Parsing happens here because jaltalor_title_layout may replace the default layout. layoutId
        // must be set before it is returned.
        mTitleEntity = parseAttribute();
        return layoutId;
    }

    @Override
    public void initData() {
        if (null != mTitleEntity) {
            render(mTitleEntity);
        } else {
            // With no parsed entity, the status bar is shown in contrast mode, so the transparent
            // color passed here only matters if contrast mode is turned off later.
            setHasStatusBar(true, true, 0x00000000);
        }
    }

    @Override
    public void initListener() {
        // Views are null-checked because a layout set through jaltalor_title_layout may leave any of
        // them out.
        if (null != btnTitleViewBack) {
            btnTitleViewBack.setOnClickListener(this);
        }
        if (null != btnTitleViewMore) {
            btnTitleViewMore.setOnClickListener(this);
        }
    }

    @Override
    public void initView() {
        // With a custom layout any of these lookups may return null; every later use checks for
        // that.
        btnTitleViewBack = findViewById(R.id.btn_title_view_back);
        tvTitleViewTitle = findViewById(R.id.tv_title_view_title);
        btnTitleViewMore = findViewById(R.id.btn_title_view_more);
        layoutTitleViewRoot = findViewById(R.id.layout_title_view_root);
        viewDividerLine = findViewById(R.id.view_divider_line);
        statusBar = findViewById(R.id.compat_status_bar);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two buttons found in initView reach a listener.
        if (v.getId() == R.id.btn_title_view_back) {
            if (null == backBtnClickListener) return;
            backBtnClickListener.onClick(v);
        } else if (v.getId() == R.id.btn_title_view_more) {
            if (null == moreBtnClickListener) return;
            moreBtnClickListener.onClick(v);
        }
    }

    public void render(TitleEntity titleEntity) {
        // Stored before the views are updated, so later addOptView calls use this entity.
        mTitleEntity = titleEntity;
        if (null != btnTitleViewBack) {
            btnTitleViewBack.setImageResource(titleEntity.backBtnResId);
        }
        if (null != btnTitleViewMore) {
            if (hidePlayEntrance(titleEntity)) {
                // The change is written into the passed entity itself, not into a copy.
                titleEntity.moreBtnResId = 0;
            }
            btnTitleViewMore.setImageResource(titleEntity.moreBtnResId);
            // Clicks are enabled only for a real icon; 0 and jaltalor_img_empty leave the button
            // inert.
            btnTitleViewMore.setEnabled(titleEntity.moreBtnResId != 0
                    && titleEntity.moreBtnResId != R.mipmap.jaltalor_img_empty);
        }
        if (null != tvTitleViewTitle) {
            tvTitleViewTitle.setText(titleEntity.titleText);
            tvTitleViewTitle.setTextColor(titleEntity.titleColor);
        }
        if (null != layoutTitleViewRoot) {
            layoutTitleViewRoot.setBackgroundColor(titleEntity.backgroundColor);
        }
        if (null != viewDividerLine) {
            viewDividerLine.setBackgroundColor(titleEntity.dividerLineColor);
        }
        // Applied last, after the title colors, through the same path initData uses.
        setHasStatusBar(titleEntity.hasStatusBar, titleEntity.contrastMode, titleEntity.statusBarColor);
    }

    /**
     * Replaces both listeners, so call setBackBtnClickListener or setMoreBtnClickListener after
     * this to override either default.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;

        backBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mActivity) {
                    // A new NavigationHelper is created on each click, using the activity held at
                    // that moment.
                    NavigationHelper navigationHelper = new NavigationHelper(mActivity);
                    navigationHelper.onBackPressed();
                }
            }
        };

        moreBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null)
                    NavigationHelper.startMusicPlayerActivity(mActivity, true);
            }
        };
    }

    public void setBackBtnClickListener(View.OnClickListener backBtnClickListener) {
        this.backBtnClickListener = backBtnClickListener;
    }

    /**
     * Colors the whole view; render colors only layout_title_view_root.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setMoreBtnClickListener(View.OnClickListener moreBtnClickListener) {
        this.moreBtnClickListener = moreBtnClickListener;
    }

    @Override
    public void setStatus(StatusBarCompat.StatusFontIcon statusFontIcon) {
        if (null == statusBar) return;
        statusBar.setStatus(statusFontIcon);
    }

    public void setTitle(CharSequence title) {
        if (null != tvTitleViewTitle) tvTitleViewTitle.setText(title);
    }

    /**
     * Takes alpha in 0–255 and scales it to the view's 0–1 range; for example, 128 gives about
     * 0.5.
     */
    public void setTitleAlpha(int alpha) {
        if (null != tvTitleViewTitle) {
            tvTitleViewTitle.setAlpha(alpha / 255f);
        }
    }

    /**
     * Mutable holder of the values render applies. Unset ints stay 0, so a back icon id of 0
     * clears that image.
     */
    public static class TitleEntity {

        public int backBtnResId;
        public int moreBtnResId;
        public String titleText;
        public int titleColor;
        public int backgroundColor;

        public boolean hasStatusBar;//有状态栏
        public boolean contrastMode;//状态栏对比度模式
        public int statusBarColor;//状态栏背景色

        /**
         * Defaults to transparent, so an entity built by hand has no visible divider unless a
         * color is set.
         */
        public int dividerLineColor = Color.TRANSPARENT;
    }
}
