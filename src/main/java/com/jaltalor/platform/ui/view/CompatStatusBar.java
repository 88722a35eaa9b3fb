/*
 * A spacer view standing in for the system status bar. When shown it measures exactly the status
 * bar height, and when hidden it measures 0. Its background is either a fixed contrast color
 * chosen from the current font icon theme or the caller's color. Attributes are read once at
 * construction, and every setter re-applies the background.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;

/**
 * 兼容View，让不同版本设置状态栏
 */

public class CompatStatusBar extends View implements StatusBarCompat.StatusBar {

    public boolean enableShow = true;
    public boolean contrastMode = true;
    /**
     * Stored even in contrast mode, so turning contrast off later restores this color.
     */
    public int statusBarColor = 0x00000000;
    /**
     * Taken once at construction; onMeasure uses it as the fixed height whenever the bar is shown.
     */
    public int statusBarHeight = 0;
    public StatusBarCompat.StatusFontIcon statusFontIcon;

    public CompatStatusBar(Context context) {
        super(context);
        initView(context, null);
    }

    public CompatStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CompatStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Measured before the attributes are read, so the height is known whatever the XML says.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        if (null != attrs) {
            TypedArray tArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.JaltalorStatusBar);
            enableShow = tArray.getBoolean(R.styleable.JaltalorStatusBar_jaltalor_showStatusBar, enableShow);
            statusBarColor = tArray.getColor(R.styleable.JaltalorStatusBar_jaltalor_statusBarColor, statusBarColor);
            contrastMode = tArray.getBoolean(R.styleable.JaltalorStatusBar_jaltalor_contrastMode, contrastMode);
            tArray.recycle();
        }

        // The initial state goes through the same setters used later, so the first layout and
        // background match any later change.
        setEnableShow(enableShow);
        setStatusBarColor(statusBarColor);
    }

    public void setEnableShow(boolean enableShow) {
        if (enableShow) {
            // A request to show is kept only if supportShow allows it; a request to hide is always
            // kept.
            this.enableShow = supportShow();
        } else {
            this.enableShow = enableShow;
        }
        // Needed because onMeasure derives the height from enableShow.
        requestLayout();
    }

    private boolean supportShow() {
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored: the height is either statusBarHeight or 0.
        final int measuredHeight = enableShow ? statusBarHeight : 0;

        // Set measured dimensions.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
        // Re-applies the stored color under the new mode.
        setStatusBarColor(statusBarColor);
    }

    @Override
    public void setStatus(StatusBarCompat.StatusFontIcon statusFontIcon) {
        this.statusFontIcon = statusFontIcon;
        // In contrast mode the background depends on the font icon, so it is recomputed here.
        setStatusBarColor(statusBarColor);
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        if (contrastMode) {
            // In contrast mode, a dark-theme font icon gives a transparent background; otherwise,
            // including when no icon is set, the background is opaque gray.
            int color = (null != statusFontIcon && statusFontIcon.isDarkTheme()) ? 0x00000000 : 0xff999999;
            setBackgroundColor(color);
        } else {
            setBackgroundColor(statusBarColor);
        }
    }
}
