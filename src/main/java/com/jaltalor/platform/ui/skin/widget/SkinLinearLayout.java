/*
 * Linear layout with a solid skin-colored background and an optional pressed effect. initView
 * reads jaltalor_skinColorStyle and jaltalor_clickEffectEnable, then applies the color through
 * updateSkinColor. When the click effect is on, dispatchSetPressed swaps the background on press
 * for a variant made by ColorUtil.convertColorAlpha, and restores the plain skin color on release.
 * With the effect off, this code leaves the background unchanged on touch.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.utils.ColorUtil;

public class SkinLinearLayout extends LinearLayout implements SkinColorable {

    public boolean clickEffectEnable;
    public int colorStyle = 8001;

    public SkinLinearLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            colorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, colorStyle);
            clickEffectEnable = typedArray.getBoolean(R.styleable.JaltalorSkin_jaltalor_clickEffectEnable, false);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        // The super call passes the pressed state on to child views before the background is
        // changed here.
        super.dispatchSetPressed(pressed);

        if (!clickEffectEnable) return;

        if (pressed)
            setBackgroundColor(ColorUtil.convertColorAlpha(SkinManager.getColorByStyle(colorStyle), 187));
        else
            updateSkinColor();
    }

    @Override
    public void updateSkinColor() {
        setBackgroundColor(SkinManager.getColorByStyle(colorStyle));
    }
}
