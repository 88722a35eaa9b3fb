/*
 * Sets a View's background to a single skin color. Each constructor passes its attributes to
 * initView, which reads the style from XML, recycles the TypedArray and calls updateSkinColor.
 * updateSkinColor makes the background a solid color, so a background set in XML is replaced at
 * construction and again on every later call.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * Plain view whose background is a solid color from the skin style. XML sets the style with
 * jaltalor_skinColorStyle, and the default is 8001.
 */
public class SkinView extends View implements SkinColorable {

    public int colorStyle = 8001;

    public SkinView(Context context) {
        super(context);
        initView(context, null);
    }

    public SkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SkinView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Code that changes colorStyle at runtime must call this method to see the new color.
        setBackgroundColor(SkinManager.getColorByStyle(colorStyle));
    }

}
