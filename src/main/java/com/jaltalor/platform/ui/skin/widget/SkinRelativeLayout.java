/*
 * Gives a relative layout a solid background from the skin. Each constructor hands its attributes
 * to initView, which keeps 8001 when there are no attributes or the attribute is missing, recycles
 * the TypedArray and calls updateSkinColor.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * Relative layout whose background comes from colorStyle, read from jaltalor_skinColorStyle and
 * applied once at construction.
 */
public class SkinRelativeLayout extends RelativeLayout implements SkinColorable {

    public int colorStyle = 8001;

    public SkinRelativeLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            colorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, colorStyle);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    @Override
    public void updateSkinColor() {
        // Calling this again after colorStyle changes repaints the background. setBackgroundColor
        // replaces any drawable background from XML with a solid color.
        setBackgroundColor(SkinManager.getColorByStyle(colorStyle));
    }
}
