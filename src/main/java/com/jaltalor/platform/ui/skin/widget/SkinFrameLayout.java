/*
 * Frame layout that paints its background with the skin color for colorStyle. initView reads
 * jaltalor_skinColorStyle when attributes are given and keeps 8001 otherwise. It then calls
 * updateSkinColor, which replaces any background from XML with that solid color. A new value set
 * on the public field shows only after updateSkinColor is called again.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;

public class SkinFrameLayout extends FrameLayout implements SkinColorable {

    public int colorStyle = 8001;

    public SkinFrameLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        setBackgroundColor(SkinManager.getColorByStyle(colorStyle));
    }

}
